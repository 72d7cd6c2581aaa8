/*
 * Declares an empty bean with no fields or methods of its own.
 */
package com.veldezo.youxi.model.bean;

public class HeaderBean {
}
