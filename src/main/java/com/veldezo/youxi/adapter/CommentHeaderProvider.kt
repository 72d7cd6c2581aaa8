/*
 * The binder inflates the header layout and delegates binding to its holder. Each holder owns a
 * MultiTypeAdapter for the picture row, set up once and refilled on every bind.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.model.RushPacketDetailModel
import com.veldezo.youxi.utils.UriUtils

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Binds one RushPacketDetailModel as the header of a grabbed packet: sender avatar and name, the
 * amount grabbed, the message, and every picture in a horizontal row of CommentHeaderImageProvider
 * cells.
 */
class CommentHeaderProvider : ItemViewBinder<RushPacketDetailModel, CommentHeaderProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentHeaderProvider.ViewHolder {
        val view = inflater.inflate(R.layout.header_comment, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommentHeaderProvider.ViewHolder, item: RushPacketDetailModel) {
        holder.setupView(item)
    }

    /**
     * Declared inner, so each holder carries a reference to its binder.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * One adapter per holder, reused when the holder is bound to another item.
         */
        private val mPictureAdapter = MultiTypeAdapter()

        init {
            // String items are the picture paths, each drawn by CommentHeaderImageProvider.
            mPictureAdapter.register(String::class.java, CommentHeaderImageProvider())
            itemView.findViewById<RecyclerView>(R.id.recycler_view_picture).apply {
                layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = mPictureAdapter
            }
        }

        fun setupView(data: RushPacketDetailModel) {
            // The path gets its scheme added before loading; fit() waits for the view to be
            // measured, and the primary color shows until the image arrives.
            Picasso.get()
                    .load(UriUtils.buildUriAppendWithScheme(data.path))
                    .fit()
                    .centerCrop()
                    .placeholder(R.color.primary)
                    .into(itemView.findViewById<ImageView>(R.id.iv_avatar))

            itemView.findViewById<TextView>(R.id.tv_name).text = data.username
            // The grabbed amount is shown exactly as the server string.
            itemView.findViewById<TextView>(R.id.tv_money).text = data.rob_packet_price
            itemView.findViewById<TextView>(R.id.tv_message).text = data.content

            // A packet without pictures hides the row instead of leaving an empty gap.
            val pictures = data.pictures ?: emptyList<String>()
            itemView.findViewById<RecyclerView>(R.id.recycler_view_picture).visibility =
                    if (pictures.isEmpty()) View.GONE else View.VISIBLE
            // The whole list is replaced, so a full refresh is needed when a recycled holder gets
            // a new item.
            mPictureAdapter.items = pictures
            mPictureAdapter.notifyDataSetChanged()
        }
    }
}
