package com.veldezo.youxi.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the activity's layout and reports when the soft keyboard opens or closes; it counts as
 * open when more than a quarter of the window is covered.
 */
class KeyboardChangeListener(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {
    private val mContentView: View = activity.window.decorView
    private var mListener: KeyBoardListener? = null
    private var mShowing = false

    init {
        mContentView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setKeyBoardListener(listener: KeyBoardListener) {
        mListener = listener
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        mContentView.getWindowVisibleDisplayFrame(rect)
        val windowHeight = mContentView.rootView.height
        val keyboardHeight = windowHeight - rect.bottom
        val showing = keyboardHeight > windowHeight / 4
        if (showing == mShowing) return
        mShowing = showing
        mListener?.onKeyboardChange(showing, if (showing) keyboardHeight else 0)
    }

    interface KeyBoardListener {
        fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int)
    }
}
