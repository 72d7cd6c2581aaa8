/*
 * Binds the add-image tile of a MultiType list. The tile shows no model data and only reports taps
 * to the OnActionListListener given to the constructor, tagged with CLICK and the row's adapter
 * position.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListListener
import com.veldezo.youxi.model.bean.AddImageBean

import me.drakeet.multitype.ItemViewBinder

class ImageAddProvider(val onActionListListener: OnActionListListener) : ItemViewBinder<AddImageBean, ImageAddProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_add_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: AddImageBean) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setupView(data: AddImageBean) {
            itemView.setOnClickListener {
                // The position is read when the tap happens, not at bind time, so it follows later
                // inserts and moves. It is -1 if the row has been removed before layout runs. No
                // payload is sent.
                onActionListListener.onAction(CLICK, adapterPosition, null)
            }
        }
    }

    companion object {
        /**
         * Action key passed as the first onAction argument for this tile's taps.
         */
        const val CLICK = "ImageAddProvider.CLICK"
    }
}
