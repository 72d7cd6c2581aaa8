/*
 * Same envelope as Response, except that the message is a Message object.
 */
package com.veldezo.youxi.response;

public class Response2<T> {
    public int code;
    public T data;
    public Message message;
    public Mate mate;
}
