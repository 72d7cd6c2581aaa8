/*
 * Binds LocalActivityModel items using the same flow as the shop binder. The holder fixes its
 * banner card height once at creation. Each bind loads the cover image into that card, sets the
 * activity intro text and makes the row open ActivityDetailActivity for that item.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.activity.ActivityDetailActivity
import com.veldezo.youxi.model.LocalActivityModel
import com.veldezo.youxi.utils.DensityUtils
import com.veldezo.youxi.utils.UriUtils

import me.drakeet.multitype.ItemViewBinder

class ActivityProvider2 : ItemViewBinder<LocalActivityModel, ActivityProvider2.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(R.layout.item_activity, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LocalActivityModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var width: Int = 0
        private var height: Int = 0

        init {
            (itemView.context.resources.displayMetrics.widthPixels - DensityUtils.dp2px(itemView.context, 28f))
                    .let {
                        width = it
                        height = it * 3 / 7
                    }

            itemView.findViewById<CardView>(R.id.layout_banner).apply {
                layoutParams.height = height
            }
        }

        fun setupView(data: LocalActivityModel) {
            // fit() waits until the image view is measured and resizes to its bounds, which the
            // card height set in init keeps fixed; the primary color shows until loading finishes.
            Picasso.get().load(UriUtils.buildUriAppendWithScheme(data.cover))
                    .placeholder(R.color.primary)
                    .fit()
                    .centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.iv_banner))

            itemView.findViewById<TextView>(R.id.tv_text).apply {
                text = data.act_intro
            }

            // The listener captures data at bind time, so a recycled row always opens the item it
            // currently shows.
            itemView.setOnClickListener {
                ActivityDetailActivity.start(itemView.context, data)
            }
        }
    }

}
