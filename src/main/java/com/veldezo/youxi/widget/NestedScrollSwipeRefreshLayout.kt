package com.veldezo.youxi.widget

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet

/**
 * Pull-to-refresh container for the paged lists (a ScalableRecyclerView, nested scrolling child).
 */
class NestedScrollSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : SwipeRefreshLayout(context, attrs)
