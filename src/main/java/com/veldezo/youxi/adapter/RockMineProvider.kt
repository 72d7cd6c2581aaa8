/*
 * Supplies the multitype list adapter with rows for RockModel items by inflating the
 * item_rock_mine layout for each holder and handing every bound model to that holder.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.veldezo.youxi.R
import com.veldezo.youxi.model.RockModel

import me.drakeet.multitype.ItemViewBinder

class RockMineProvider : ItemViewBinder<RockModel, RockMineProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_rock_mine, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RockModel) {
        holder.setupView(item)
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Replaced on every bind, so a recycled holder refers to the model of the row it now shows
         * rather than an earlier one.
         */
        private var data: RockModel? = null

        fun setupView(data: RockModel) {
            this.data = data
        }
    }
}
