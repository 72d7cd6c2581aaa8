/*
 * Unchecked exception that carries an APICode integer and, optionally, the Response it came from,
 * so callers can switch on the code without declaring throws.
 */
package com.veldezo.youxi.exception;

import com.veldezo.youxi.response.Response;

/********************************************
 * 类说明   : API错误
 ********************************************/
public class APIException extends RuntimeException {

    private int errorCode;
    /**
     * 错误码 CODE {@link APICode}
     */

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * API 返回的原数据
     */
    private Response rawData;

    /**
     * Null unless the exception was built with one of the constructors that take a Response.
     */
    public Response getRawData() {
        return rawData;
    }

    /**
     * Sets no message, so getMessage() returns null, as it also does for the (int, Response)
     * constructor below.
     */
    public APIException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }


    public APIException(int errorCode,Response rawData) {
        this.errorCode = errorCode;
        this.rawData = rawData;
    }

    public APIException(int errorCode,String message, Response rawData) {
        super(message);
        this.errorCode = errorCode;
        this.rawData = rawData;
    }

    public APIException(int errorCode,String message) {
        super(message);
        this.errorCode = errorCode;

    }
}
