/*
 * Renders SearchRecord items as history rows that show the record's content, and reports taps back
 * through the OnActionListener passed in. A tap on the row sends CLICK and a tap on the remove
 * icon sends REMOVE. Each action is sent with the bound record, so the listener tells the two
 * apart by the action string alone.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.SearchRecord

import me.drakeet.multitype.ItemViewBinder

class SearchHistoryProvider(val onActionListener: OnActionListener) : ItemViewBinder<SearchRecord, SearchHistoryProvider.ViewHolder>() {

    companion object {
        val CLICK = "SearchHistoryProvider.CLICK"
        val REMOVE = "SearchHistoryProvider.REMOVE"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_search_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SearchRecord) {
        holder.setupView(item)
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setupView(data: SearchRecord) {
            itemView.findViewById<TextView>(R.id.tv_name).text = data.content

            // Both click listeners are replaced on each bind, so a recycled row reports the record
            // it now shows.
            itemView.setOnClickListener {
                onActionListener.onAction(CLICK, data)
            }

            itemView.findViewById<ImageView>(R.id.iv_remove).setOnClickListener {
                onActionListener.onAction(REMOVE, data)
            }
        }
    }
}
