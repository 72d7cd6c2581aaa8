package com.veldezo.youxi.response;

/**
 * The structured message of Response2; nothing reads its content.
 */
public class Message {
}
