/*
 * Shows one money record in a list row with its time, description and signed amount. The record's
 * type picks the sign and colour: type 1 is shown as an income in the primary text colour, and
 * every other type as an expense in black.
 */
package com.veldezo.youxi.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.veldezo.youxi.R
import com.veldezo.youxi.model.DataModel
import com.veldezo.youxi.utils.StringUtils

import kotlinx.android.synthetic.main.item_data.view.*

import me.drakeet.multitype.ItemViewBinder

class DataProvider : ItemViewBinder<DataModel, DataProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.item_data, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DataModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setupView(data: DataModel) {
            val context = itemView.context

            itemView.tv_time.text = StringUtils.getTime(data.create_at)
            itemView.tv_data.text = data.money
            itemView.tv_title.text = data.intro

            // For example money "10" with type 1 shows "+10"; type 0 or 2 shows "-10". The colour
            // is set in both branches, so a recycled row never keeps the previous item's colour.
            if (data.type == 1) {
                itemView.tv_data.text = "+" + data.money
                itemView.tv_data.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            } else {
                itemView.tv_data.text = "-" + data.money
                itemView.tv_data.setTextColor(ContextCompat.getColor(context, R.color.text_black))
            }

        }
    }
}
