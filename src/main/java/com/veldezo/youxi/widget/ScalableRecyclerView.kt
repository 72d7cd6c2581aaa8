package com.veldezo.youxi.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

import com.veldezo.youxi.adapter.FooterViewProvider
import com.veldezo.youxi.model.FooterModel

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Vertical list that owns the items of the MultiTypeAdapter given to it and keeps a load-more
 * footer as the last row: loading (resetLoadState), no more (stopLoading) or hidden (emptyFooter).
 * Reaching the footer while it is loading calls the OnAppendListener.
 */
class ScalableRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RecyclerView(context, attrs, defStyle) {

    private val mFooter = FooterModel()
    private val mItems = Items().apply { add(mFooter) }
    private val mPlugin = ScalablePlugin { mFooter.isShow && mFooter.isLoading }

    init {
        if (layoutManager == null) layoutManager = LinearLayoutManager(context)
        addOnScrollListener(mPlugin)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        if (adapter is MultiTypeAdapter) {
            adapter.register(FooterModel::class.java, FooterViewProvider())
            adapter.items = mItems
        }
        super.setAdapter(adapter)
    }

    fun setOnAppendableListener(listener: ScalablePlugin.OnAppendListener) {
        mPlugin.onAppendListener = listener
    }

    /** Replaces every row; the footer keeps its state. */
    fun resetList(list: List<*>?) {
        mItems.clear()
        list?.let { mItems.addAll(it) }
        mItems.add(mFooter)
        adapter?.notifyDataSetChanged()
    }

    fun appendList(list: List<*>?) {
        if (list == null || list.isEmpty()) return
        val start = mItems.size - 1
        mItems.addAll(start, list)
        adapter?.notifyItemRangeInserted(start, list.size)
    }

    fun add(position: Int, item: Any) {
        mItems.add(position, item)
        adapter?.notifyItemInserted(position)
    }

    fun clear() = resetList(null)

    fun stopLoading() = setFooter(true, false)

    fun resetLoadState() = setFooter(true, true)

    fun emptyFooter() = setFooter(false, false)

    private fun setFooter(show: Boolean, loading: Boolean) {
        mFooter.isShow = show
        mFooter.isLoading = loading
        mPlugin.reset()
        adapter?.notifyItemChanged(mItems.size - 1)
    }
}
