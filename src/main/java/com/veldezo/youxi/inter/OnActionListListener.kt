/*
 * Callback for list items that reports an action code, the item position and an optional payload.
 */
package com.veldezo.youxi.inter

interface OnActionListListener {
    fun onAction(actionMode: String, position: Int, any: Any?)
}
