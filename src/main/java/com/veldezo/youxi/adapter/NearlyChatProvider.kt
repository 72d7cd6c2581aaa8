/*
 * Binds chat rows in a MultiType list from LocalChatModel. Each row shows name, intro and
 * member-count text, a logo loaded by Picasso, and a background that alternates with position.
 * Tapping a row opens ChatDetailActivity with the bound model.
 */
package com.veldezo.youxi.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.activity.ChatDetailActivity
import com.veldezo.youxi.model.LocalChatModel
import com.veldezo.youxi.utils.UriUtils

import me.drakeet.multitype.ItemViewBinder

class NearlyChatProvider : ItemViewBinder<LocalChatModel, NearlyChatProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_nearly_chat, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: LocalChatModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setupView(data: LocalChatModel) {
            itemView.findViewById<TextView>(R.id.tv_name).text = data.chatName
            itemView.findViewById<TextView>(R.id.tv_intro).text = data.chat_syno
            // The count is followed by the character 人, so a chatNum of 12 shows as "12人".
            itemView.findViewById<TextView>(R.id.tv_num).text = String.format("%s人", data.chatNum)

            val uri = UriUtils.buildUriAppendWithScheme(data.chat_logo_path)
            // The primary color shows until the logo arrives. fit() waits for the view's measured
            // size, and centerCrop() fills it without distortion.
            Picasso.get().load(uri)
                    .placeholder(R.color.primary)
                    .fit()
                    .centerCrop()
                    .into(itemView.findViewById<RoundedImageView>(R.id.iv_avatar))


            // Even positions get gray and odd positions white, so rows 0, 2 and 4 are gray. Both
            // branches set a color, so a recycled row never keeps the other shade.
            if (adapterPosition % 2 == 0) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_gray_1))
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_white))
            }

            // Each bind replaces the listener and captures that bind's data, so a reused row opens
            // its current item.
            itemView.setOnClickListener {
                ChatDetailActivity.start(itemView.context, data)
            }

        }
    }
}
