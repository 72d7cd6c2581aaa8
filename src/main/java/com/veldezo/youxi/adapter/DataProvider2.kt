/*
 * Reuses the item_data row layout to show one ShareItem as a registration record. It shows the
 * time, a title built from the username and the amount, which always carries a plus sign.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.veldezo.youxi.R
import com.veldezo.youxi.model.ShareItem
import com.veldezo.youxi.utils.StringUtils

import kotlinx.android.synthetic.main.item_data.view.*

import me.drakeet.multitype.ItemViewBinder

class DataProvider2 : ItemViewBinder<ShareItem, DataProvider2.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.item_data, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShareItem) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setupView(data: ShareItem) {
            itemView.tv_time.text = StringUtils.getTime(data.create_time)
            // The title wraps the username in fixed text, so a null username would be rendered as
            // the text "null".
            itemView.tv_title.text = "用户" + data.username + "成功注册"
            // No sign or colour choice is made here; every item is shown as a gain.
            itemView.tv_data.text = "+" + data.money
        }
    }
}
