/*
 * Envelope holding an int result code, a T payload, a text message and a Mate.
 */
package com.veldezo.youxi.response;

public class Response<T> {
    public int code;
    public T data;
    public String message;
    public Mate mate;
}
