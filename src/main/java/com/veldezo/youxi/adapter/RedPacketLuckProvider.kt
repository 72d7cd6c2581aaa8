/*
 * Fills item_red_packet_luck rows from PacketTogetherResponse.RecordsBean records: the create_at
 * time is formatted by StringUtils.getTime, then the username and money are shown. The avatar path
 * is turned into a Uri and loaded through Picasso. The rows keep no state and have no click
 * handling.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.model.response.PacketTogetherResponse
import com.veldezo.youxi.utils.StringUtils
import com.veldezo.youxi.utils.UriUtils
import kotlinx.android.synthetic.main.item_red_packet_luck.view.*

import me.drakeet.multitype.ItemViewBinder

class RedPacketLuckProvider : ItemViewBinder<PacketTogetherResponse.RecordsBean, RedPacketLuckProvider.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RedPacketLuckProvider.ViewHolder {
        val root = inflater.inflate(R.layout.item_red_packet_luck, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: RedPacketLuckProvider.ViewHolder, item: PacketTogetherResponse.RecordsBean) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setupView(data: PacketTogetherResponse.RecordsBean) {
            itemView.tv_date.text = StringUtils.getTime(data.create_at)

            itemView.tv_name.text = data.username

            // Assigned to the text as it comes, with no formatting or sign.
            itemView.tv_money.text = data.money

            // The primary colour placeholder stays until the image loads, then the image is fitted
            // and centre-cropped.
            val uri = UriUtils.buildUriAppendWithScheme(data.path)
            Picasso.get()
                    .load(uri)
                    .fit()
                    .centerCrop()
                    .placeholder(R.color.primary)
                    .into(itemView.iv_avatar)
        }
    }

}
