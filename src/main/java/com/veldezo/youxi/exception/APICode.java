/*
 * Holds the integer codes that APIException carries and that ExceptionHandler switches on to
 * choose how to react.
 */
package com.veldezo.youxi.exception;

/********************************************
 * 类说明   : 响应码
 ********************************************/
public class APICode {

    // 请求成功
    public static final int SUCCESS = 200;

    public static final int ERROR_400 = 400;

    // 网络错误
    public static final int ERROR_NETWORK = 0xfffe;

    // 请重新登录
    public static final int ERROR_409 = 409;

}
