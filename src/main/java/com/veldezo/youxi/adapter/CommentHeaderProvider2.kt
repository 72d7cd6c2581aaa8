/*
 * Binds a RushPacketDetailModel into a header view showing an avatar, name, price, message text
 * and up to three square picture thumbnails. The ViewHolder sizes the three thumbnails once when
 * it is created, then each bind loads the avatar and shows only as many thumbnails as the model
 * has pictures. Images load asynchronously through Picasso, cropped to fill their views, with the
 * primary colour shown until each one arrives.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.model.RushPacketDetailModel
import com.veldezo.youxi.utils.DensityUtils
import com.veldezo.youxi.utils.UriUtils

import kotlinx.android.synthetic.main.header_comment_2.view.*

import me.drakeet.multitype.ItemViewBinder

class CommentHeaderProvider2 : ItemViewBinder<RushPacketDetailModel, CommentHeaderProvider2.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentHeaderProvider2.ViewHolder {
        val view = inflater.inflate(R.layout.header_comment_2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommentHeaderProvider2.ViewHolder, item: RushPacketDetailModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Thumbnail side length in pixels, computed once per holder and reused for all three
         * thumbnail views.
         */
        private var width: Int = 0

        init {
            val resource = itemView.context.resources
            val dm = resource.displayMetrics
            // Square banner thumbnails sized from the screen width
            width = (dm.widthPixels - DensityUtils.dp2px(itemView.context, 75f)) / 2
            // Width and height get the same value so each thumbnail is square.
            itemView.iv_banner_1.layoutParams.width = width
            itemView.iv_banner_1.layoutParams.height = width

            itemView.iv_banner_2.layoutParams.width = width
            itemView.iv_banner_2.layoutParams.height = width

            itemView.iv_banner_3.layoutParams.width = width
            itemView.iv_banner_3.layoutParams.height = width
        }

        /**
         * Called on every bind, so it must fully reset any view state a previous item could have
         * left on this recycled holder.
         */
        fun setupView(data: RushPacketDetailModel) {
            Picasso.get()
                    .load(UriUtils.buildUriAppendWithScheme(data.path))
                    .fit()
                    .centerCrop()
                    .placeholder(R.color.primary)
                    .into(itemView.iv_avatar)

            itemView.tv_name.text = data.username
            itemView.tv_money.text = data.price
            itemView.tv_message.text = data.content

            // Hides all three thumbnails first, because a recycled holder may still show pictures
            // from an item that had more of them.
            itemView.iv_banner_1.setVisibility(View.GONE)
            itemView.iv_banner_2.setVisibility(View.GONE)
            itemView.iv_banner_3.setVisibility(View.GONE)

            // Each check guards both visibility and the index read, so with two pictures the first
            // two thumbnails appear and the third stays hidden without reading pictures[2].
            if (data.pictures.size > 0) {
                itemView.iv_banner_1.setVisibility(View.VISIBLE)
                Picasso.get()
                        .load(UriUtils.buildUriAppendWithScheme(data.pictures[0]))
                        .fit()
                        .centerCrop()
                        .placeholder(R.color.primary)
                        .into(itemView.iv_banner_1)
            }

            if (data.pictures.size > 1) {
                itemView.iv_banner_2.setVisibility(View.VISIBLE)
                Picasso.get()
                        .load(UriUtils.buildUriAppendWithScheme(data.pictures[1]))
                        .fit()
                        .centerCrop()
                        .placeholder(R.color.primary)
                        .into(itemView.iv_banner_2)
            }

            if (data.pictures.size > 2) {
                itemView.iv_banner_3.setVisibility(View.VISIBLE)
                Picasso.get()
                        .load(UriUtils.buildUriAppendWithScheme(data.pictures[2]))
                        .fit()
                        .centerCrop()
                        .placeholder(R.color.primary)
                        .into(itemView.iv_banner_3)
            }
        }
    }
}
