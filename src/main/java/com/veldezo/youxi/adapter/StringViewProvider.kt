/*
 * Binds plain strings to single-text rows. A row tap goes to the OnActionListener as ITEM_CLICK
 * with the row's adapter position rather than the string, so the listener looks the item up in its
 * own list.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListener

import me.drakeet.multitype.ItemViewBinder

class StringViewProvider(val onActionListener: OnActionListener) :  ItemViewBinder<String, StringViewProvider.ViewHolder>() {

    companion object {
        const val ITEM_CLICK = "StringViewProvider.ITEM_CLICK"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_string, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.setupView(item)
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setupView(data: String) {
            itemView.findViewById<TextView>(R.id.tv_item).text = data

            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens rather than at bind time, so it
                // follows moves; it is RecyclerView.NO_POSITION (-1) once the row has left the
                // adapter.
                onActionListener.onAction(ITEM_CLICK, adapterPosition)
            }
        }
    }
}
