/*
 * Binds LocalShopModel items into a RecyclerView through the MultiType ItemViewBinder:
 * onCreateViewHolder inflates the item layout, and onBindViewHolder passes each item to
 * ViewHolder.setupView. The holder sizes its banner card once when it is created. Each bind then
 * loads the shop background image, shows the intro text and makes the row open the shop detail
 * screen on tap.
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
import com.veldezo.youxi.activity.ShopDetailActivity
import com.veldezo.youxi.model.LocalShopModel
import com.veldezo.youxi.utils.DensityUtils
import com.veldezo.youxi.utils.UriUtils

import me.drakeet.multitype.ItemViewBinder

class ActivityProvider : ItemViewBinder<LocalShopModel, ActivityProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(R.layout.item_activity, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LocalShopModel) {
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

        fun setupView(data: LocalShopModel) {
            Picasso.get().load(UriUtils.buildUriAppendWithScheme(data.shop_background))
                    .placeholder(R.color.primary)
                    .fit()
                    .centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.iv_banner))

            itemView.findViewById<TextView>(R.id.tv_text).apply {
                text = data.shopIntro
            }

            // Each bind replaces the listener, so a recycled holder opens the item it currently
            // shows.
            itemView.setOnClickListener {
                ShopDetailActivity.start(itemView.context, data)
            }

        }
    }

}
