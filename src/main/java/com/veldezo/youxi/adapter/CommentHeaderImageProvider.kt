/*
 * Binds image URL strings into a grid of square rounded thumbnails. Each holder computes its sizes
 * once from the screen width when it is created. The picture is a third of the width less 60dp,
 * and the cell is half the screen wide and 18dp taller than it is wide. Each bind turns the string
 * into a URI and lets Picasso load it, cropped into the fixed square.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.utils.DensityUtils
import com.veldezo.youxi.utils.UriUtils

import me.drakeet.multitype.ItemViewBinder

class CommentHeaderImageProvider : ItemViewBinder<String, CommentHeaderImageProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(R.layout.item_image, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var pictureSize: Int = 0
        private var cellWidth: Int = 0
        private var cellHeight: Int = 0

        init {
            val dm = itemView.context.resources.displayMetrics
            // For example, a 1080px screen with dp2px(60f) returning 180 gives (1080 - 180) / 3 =
            // 300px; integer division drops any remainder.
            pictureSize = (dm.widthPixels - DensityUtils.dp2px(itemView.context, 60f)) / 3
            cellWidth = dm.widthPixels / 2
            // With the same 1080px screen, the cell is 540px wide and 540 plus dp2px(18f) high.
            cellHeight = cellWidth + DensityUtils.dp2px(itemView.context, 18f)

            itemView.findViewById<RoundedImageView>(R.id.iv_picture).apply {
                layoutParams.width = pictureSize
            }

            itemView.findViewById<RoundedImageView>(R.id.iv_picture).apply {
                layoutParams.height = pictureSize
            }

            itemView.layoutParams.width = cellWidth
            itemView.layoutParams.height = cellHeight
        }

        fun setupView(data: String) {
            val uri = UriUtils.buildUriAppendWithScheme(data)
            // The primary color placeholder shows while the image loads; fit() resizes the image
            // to the measured square and centerCrop fills it, cropping any overflow.
            Picasso.get().load(uri)
                    .fit()
                    .centerCrop()
                    .placeholder(R.color.primary)
                    .into(itemView.findViewById<RoundedImageView>(R.id.iv_picture))
        }
    }

}
