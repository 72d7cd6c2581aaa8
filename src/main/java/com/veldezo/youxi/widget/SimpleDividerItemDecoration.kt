/*
 * Draws a divider drawable under each visible RecyclerView child except the last, inset 14dp from
 * both sides.
 */
package com.veldezo.youxi.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView

import com.veldezo.youxi.R
import com.veldezo.youxi.utils.DensityUtils

class SimpleDividerItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Loaded once from R.drawable.list_divider; the draw loop dereferences it without a null
     * check.
     */
    private val mDivider: Drawable?

    init {
        mDivider = ContextCompat.getDrawable(context, R.drawable.list_divider)
    }

    /**
     * Because this runs in onDrawOver, the divider is painted over the children rather than
     * beneath them.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = DensityUtils.dp2px(context,14F)
        val right = parent.width - DensityUtils.dp2px(context,14F)
        // no divider is drawn below the last child
        val childCount = parent.childCount - 1

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)//取得当前child
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider starts below the child's bottom margin and is as tall as the drawable,
            // e.g. bottom 200px, margin 0 and height 2 give 200 to 202.
            val top = child.bottom + params.bottomMargin
            val bottom = top + mDivider!!.intrinsicHeight

            mDivider!!.setBounds(left, top, right, bottom)
            mDivider!!.draw(c)
        }
    }
}
