/*
 * Callback that reports an action code string with an optional payload; both popup windows below
 * use it.
 */
package com.veldezo.youxi.inter

interface OnActionListener {
    fun onAction(actionMode: String, any: Any?)
}
