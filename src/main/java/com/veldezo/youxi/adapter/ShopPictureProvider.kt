/*
 * Shows picture addresses as square thumbnails, three to a row. Each holder sizes its own view
 * once when it is created. Every later bind only loads the image for the given address into that
 * fixed-size cell.
 */
package com.veldezo.youxi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.utils.DensityUtils
import com.veldezo.youxi.utils.UriUtils

import me.drakeet.multitype.ItemViewBinder

class ShopPictureProvider : ItemViewBinder<String, ShopPictureProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_shop_picture, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.setupView(item)
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val width: Int
        private val height: Int

        init {
            val context = itemView.context
            // three square cells per row
            width = (context.resources.displayMetrics.widthPixels - DensityUtils.dp2px(context, 20f)) / 3
            height = width
            // This relies on the inflated view already having layout params, which inflating
            // against the parent supplies.
            itemView.layoutParams.width = width
            itemView.layoutParams.height = height
        }

        fun setupView(data: String) {
            val uri = UriUtils.buildUriAppendWithScheme(data)
            // fit() waits until the image view is measured, centerCrop fills the square, and the
            // primary color shows until loading ends.
            Picasso.get().load(uri).fit().centerCrop().placeholder(R.color.primary).into(itemView.findViewById<RoundedImageView>(R.id.iv_picture))
        }
    }
}
