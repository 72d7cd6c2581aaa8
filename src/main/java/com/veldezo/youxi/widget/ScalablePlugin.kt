package com.veldezo.youxi.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Scroll listener that asks for the next page once the last row (the footer) is in view and
 * canAppend allows it; it asks once until reset() or until the footer leaves the view again.
 */
class ScalablePlugin(private val canAppend: () -> Boolean) : RecyclerView.OnScrollListener() {

    var onAppendListener: OnAppendListener? = null
    private var mAppending = false

    fun reset() {
        mAppending = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = recyclerView.adapter?.itemCount ?: 0
        // A list holding only the footer never asks: its first page comes from the caller.
        if (count < 2 || manager.findLastVisibleItemPosition() < count - 1) {
            mAppending = false
            return
        }
        if (mAppending || !canAppend()) return
        mAppending = true
        // Posted, because onScrolled also runs inside a layout pass, where the list can't change.
        recyclerView.post { onAppendListener?.onAppend() }
    }

    fun interface OnAppendListener {
        fun onAppend()
    }
}
