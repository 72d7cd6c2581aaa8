/*
 * Shows one picture per ImageModel in a MultiType list. UriUtils turns the model's path into a
 * URI, and Picasso loads it into the row's rounded image view.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.model.ImageModel
import com.veldezo.youxi.utils.UriUtils

import me.drakeet.multitype.ItemViewBinder

class ImageProvider : ItemViewBinder<ImageModel, ImageProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ImageModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setupView(data: ImageModel) {
            val uri = UriUtils.buildUriAppendWithScheme(data.path)
            // Picasso loads in the background. Calling into() on a recycled view cancels that
            // view's earlier request, so a reused row does not end up showing a stale image.
            Picasso.get().load(uri)
                    .into(itemView.findViewById<RoundedImageView>(R.id.iv_picture))
        }
    }
}
