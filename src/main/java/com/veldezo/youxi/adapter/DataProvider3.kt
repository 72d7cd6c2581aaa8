/*
 * Binds recharge record items in a MultiType list. Each row shows a formatted creation time, a
 * title picked from the record's numeric type, and the amount with a leading plus sign.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.model.RechargeRecordModel
import com.veldezo.youxi.utils.StringUtils

import me.drakeet.multitype.ItemViewBinder

class DataProvider3 : ItemViewBinder<RechargeRecordModel, DataProvider3.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_data, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: RechargeRecordModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setupView(data: RechargeRecordModel) {

            itemView.findViewById<TextView>(R.id.tv_time).text = StringUtils.getTime(data.create_at)
            itemView.findViewById<TextView>(R.id.tv_data).text = data.money

            // Only types 1 and 2 set a title. Any other type leaves tv_title untouched, so it
            // shows whatever the layout or an earlier bound row put there.
            when {
                data.type == 1 -> itemView.findViewById<TextView>(R.id.tv_title).text = "微信"
                data.type == 2 -> itemView.findViewById<TextView>(R.id.tv_title).text = "支付宝"
            }

            // This write is the text that ends up on screen. For example, money "50" shows as
            // "+50".
            itemView.findViewById<TextView>(R.id.tv_data).text = "+" + data.money


        }
    }
}
