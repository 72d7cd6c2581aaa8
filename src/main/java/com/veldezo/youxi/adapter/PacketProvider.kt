/*
 * Turns each PacketModel into one item_rock_packet row for a MultiType list. onCreateViewHolder
 * inflates the row, and onBindViewHolder hands the item to ViewHolder.setupView, which fills it:
 * the avatar loads through Picasso, then the user name and distance, then a result line chosen by
 * whether a cash amount is present.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.model.PacketModel
import com.veldezo.youxi.utils.UriUtils
import kotlinx.android.synthetic.main.item_rock_packet.view.*

import me.drakeet.multitype.ItemViewBinder

class PacketProvider : ItemViewBinder<PacketModel, PacketProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PacketProvider.ViewHolder {
        val root = inflater.inflate(R.layout.item_rock_packet, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: PacketProvider.ViewHolder, item: PacketModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setupView(data: PacketModel) {
            val uri = UriUtils.buildUriAppendWithScheme(data.user_avatar)
            // The primary colour shows until the image arrives; fit with centerCrop scales the
            // image to fill the view's bounds and crops the overflow.
            Picasso.get()
                    .load(uri)
                    .placeholder(R.color.primary)
                    .fit()
                    .centerCrop()
                    .into(itemView.iv_avatar)

            itemView.tv_name.text = data.userName

            // Distance in km, time is always shown as "just now"
            itemView.tv_rock_data.text = itemView.context.getString(R.string.rock_data, "${data.dis}km", "刚刚")

            // A null or 0.0 momey means no cash, so the rate line is shown; for example, rate 5
            // gives the 5% text, while momey 12.5 gives the withdrawal text with 12.5.
            if (data.momey == null || data.momey == 0.0) {
                itemView.tv_data.text = "摇到1个${data.rate}%利率的红包"
            } else {
                itemView.tv_data.text = "提现${data.momey}元现金"
            }
        }
    }

}
