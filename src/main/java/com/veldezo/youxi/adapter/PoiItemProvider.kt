/*
 * Binds map PoiItem results to item_poi rows and reports every row click to the listener with the
 * CLICK tag, the position and the item. When type is "SEARCH_1" it also keeps a single-selection
 * marker. mSelect holds the chosen position, and a click moves it and notifies both the old and
 * new rows with payload 1. The payload-aware onBindViewHolder then only toggles iv_select and does
 * not rebind the text.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.amap.api.services.core.PoiItem
import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListListener
import kotlinx.android.synthetic.main.item_poi.view.*

import me.drakeet.multitype.ItemViewBinder

class PoiItemProvider(val type: String, val onActionListListener: OnActionListListener) : ItemViewBinder<PoiItem, PoiItemProvider.ViewHolder>() {

    companion object {
        /**
         * Action tag passed to onAction so the listener can tell this event apart from others.
         */
        const val CLICK = "PoiItemProvider.CLICK"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PoiItemProvider.ViewHolder {
        val root = inflater.inflate(R.layout.item_poi, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: PoiItemProvider.ViewHolder, item: PoiItem) {
        holder.setupView(item)
    }

    /**
     * With no payloads, super falls back to the two-argument bind and a full setupView. Only the
     * first payload is checked, and only the value 1 acts.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: PoiItem, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads)
        } else {
            if (1 == payloads[0]) {
                if (mSelect == holder.adapterPosition) {
                    holder.itemView.iv_select.visibility = View.VISIBLE
                } else {
                    holder.itemView.iv_select.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Starts at 0, so in SEARCH_1 mode the first row shows the marker before any click; mOldSelect
     * is overwritten before it is first used.
     */
    var mSelect = 0
    var mOldSelect = -1

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setupView(data: PoiItem) {
            itemView.tv_name.text = data.title
            itemView.tv_address.text = data.snippet

            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, not at bind time, so it matches
                // the row's current place.
                onActionListListener.onAction(CLICK, this.adapterPosition, data)
                if (type == "SEARCH_1") {
                    mOldSelect = mSelect
                    mSelect = adapterPosition
                    // Example: selected 2, click 5 gives mOldSelect 2 and mSelect 5, so row 2
                    // hides the marker and row 5 shows it; clicking the same row notifies it twice
                    // and it stays marked.
                    adapter.notifyItemChanged(mOldSelect, 1)
                    adapter.notifyItemChanged(mSelect, 1)
                }
            }
            // Full binds set the marker too, because a recycled view keeps the visibility from its
            // last use; other types leave iv_select as inflated.
            if (type == "SEARCH_1") {
                if (mSelect == adapterPosition) {
                    itemView.iv_select.visibility = View.VISIBLE
                } else {
                    itemView.iv_select.visibility = View.INVISIBLE
                }
            }
        }
    }

}
