/*
 * Turns SuperRecordModel entries into list rows that show a formatted creation time, a title and a
 * signed amount. The record's type picks one of two styles. Type 1 gets the first title, the
 * primary text color and a plus sign. Every other type gets the second title, black text and a
 * minus sign.
 */
package com.veldezo.youxi.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.model.SuperRecordModel
import com.veldezo.youxi.utils.StringUtils

import me.drakeet.multitype.ItemViewBinder

class SuperBoxRecordProvider : ItemViewBinder<SuperRecordModel, SuperBoxRecordProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_data, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SuperRecordModel) {
        holder.setupView(item)
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setupView(data: SuperRecordModel) {
            itemView.findViewById<TextView>(R.id.tv_time).text = StringUtils.getTime(data.create_at)
            val money = data.money
            // Both branches set title, color and text, because a recycled holder keeps whatever
            // the previous row set; e.g. money 50 shows "+50" for type 1 and "-50" for type 0 or
            // 2.
            if (data.type == 1) {
                itemView.findViewById<TextView>(R.id.tv_title).text = "转入"
                itemView.findViewById<TextView>(R.id.tv_data).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.text_primary))
                itemView.findViewById<TextView>(R.id.tv_data).text = "+$money"
            } else {
                itemView.findViewById<TextView>(R.id.tv_title).text = "转出"
                itemView.findViewById<TextView>(R.id.tv_data).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.text_black))
                itemView.findViewById<TextView>(R.id.tv_data).text = "-$money"
            }
        }
    }
}
