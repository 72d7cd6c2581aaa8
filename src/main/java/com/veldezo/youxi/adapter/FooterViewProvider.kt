/*
 * Draws the load-more footer row of a MultiType list from a FooterModel. The model's isShow
 * decides whether the row takes any space, and isLoading switches between a progress bar and a
 * no-more text. The ViewHolder records its layout height once, when it is created, so setupView
 * can restore that height after a hidden bind has set it to zero.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.model.FooterModel

import me.drakeet.multitype.ItemViewBinder

class FooterViewProvider : ItemViewBinder<FooterModel, FooterViewProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        return ViewHolder(inflater.inflate(R.layout.footer_load_more, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, data: FooterModel) {
        holder.setupView(data)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // The footer's height from its layout, put back when a hidden footer shows again.
        private val mHeight = itemView.layoutParams.height

        fun setupView(data: FooterModel) {

            if (data.isShow) {
                itemView.visibility = View.VISIBLE
                // Restoring mHeight is needed because a holder whose last bind was a hidden footer
                // still has height 0.
                itemView.layoutParams.height = mHeight
                // Exactly one of the two widgets is visible. INVISIBLE keeps the other widget's
                // space, so the footer's size stays the same whichever one shows.
                if (data.isLoading) {
                    itemView.findViewById<ProgressBar>(R.id.progressbar_footer).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_no_more).visibility = View.INVISIBLE
                } else {
                    itemView.findViewById<ProgressBar>(R.id.progressbar_footer).visibility = View.INVISIBLE
                    itemView.findViewById<TextView>(R.id.tv_no_more).visibility = View.VISIBLE
                }
            } else {
                // RecyclerView still measures a GONE row, so the height is zeroed too and a
                // hidden footer takes no space.
                itemView.visibility = View.GONE
                itemView.layoutParams.height = 0
            }

        }

    }

}
