/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.veldezo.youxi.model.bean

class AddImageBean {
}
