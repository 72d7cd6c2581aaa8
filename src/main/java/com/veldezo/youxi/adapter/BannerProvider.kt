/*
 * Binds IndexBanner items as fixed-width rounded images. Each holder narrows its image to the
 * screen width less 64dp when it is created. Each bind shows one of five bundled drawables chosen
 * by the holder's adapter position; the bound item is stored but does not affect the shown image.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.makeramen.roundedimageview.RoundedImageView
import com.veldezo.youxi.R
import com.veldezo.youxi.model.IndexBanner
import com.veldezo.youxi.utils.DensityUtils

import me.drakeet.multitype.ItemViewBinder

class BannerProvider : ItemViewBinder<IndexBanner, BannerProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(R.layout.item_index_banner, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: IndexBanner) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var data: IndexBanner

        private var width: Int = 0

        init {
            // For example, a 1080px screen where dp2px(64f) returns 192 leaves an 888px-wide
            // image.
            width = itemView.context.resources.displayMetrics.widthPixels - DensityUtils.dp2px(itemView.context, 64f)

            itemView.findViewById<RoundedImageView>(R.id.tv_banner).apply {
                layoutParams.width = width
            }
        }

        fun setupView(data: IndexBanner) {
            this.data = data

            // Banner images are picked by position, not by the bound item
            when (adapterPosition) {
                0 -> itemView.findViewById<RoundedImageView>(R.id.tv_banner).setImageResource(R.drawable.ic_index_banner_1)
                1 -> itemView.findViewById<RoundedImageView>(R.id.tv_banner).setImageResource(R.drawable.ic_index_banner_2)
                2 -> itemView.findViewById<RoundedImageView>(R.id.tv_banner).setImageResource(R.drawable.ic_index_banner_3)
                3 -> itemView.findViewById<RoundedImageView>(R.id.tv_banner).setImageResource(R.drawable.ic_index_banner_4)
                4 -> itemView.findViewById<RoundedImageView>(R.id.tv_banner).setImageResource(R.drawable.ic_index_banner_5)
            }
        }
    }

}
