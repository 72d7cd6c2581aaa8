/*
 * Binds LocalShopModel items into shop rows that show the icon, name and type, with a background
 * that alternates by row position. It takes no listener: a tap opens ShopDetailActivity directly
 * with the tapped shop's data.
 */
package com.veldezo.youxi.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.activity.ShopDetailActivity
import com.veldezo.youxi.model.LocalShopModel
import com.veldezo.youxi.utils.UriUtils

import kotlinx.android.synthetic.main.item_nearly_shop.view.*
import me.drakeet.multitype.ItemViewBinder

/**
 * 附近店铺
 */
class NearlyShopProvider : ItemViewBinder<LocalShopModel, NearlyShopProvider.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_nearly_shop, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LocalShopModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setupView(data: LocalShopModel) {
            val uri = UriUtils.buildUriAppendWithScheme(data.shop_ico)
            // fit() waits until the view is measured, and that is what lets centerCrop scale the
            // image; the primary colour fills the view until the image loads.
            Picasso.get().load(uri).fit().centerCrop().placeholder(R.color.primary).into(itemView.iv_avatar)
            itemView.tv_name.text = data.shopName
            itemView.tv_type.text = data.shopType

            // Even positions (0, 2, 4) are gray and odd positions are white. Both branches set a
            // colour so that a recycled row never keeps the stripe from its previous position.
            if (adapterPosition % 2 == 0) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_gray_1))
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_white))
            }
            itemView.setOnClickListener {
                ShopDetailActivity.start(itemView.context, data)
            }
        }
    }
}
