/*
 * Shows Packet2Model entries as item_red_packets_data rows: a title with a fallback, a formatted
 * date and a signed, coloured amount. A row click opens RedPacketDetailActivity for that packet.
 * onBindViewHolder only forwards to setupView, so all display rules sit there.
 */
package com.veldezo.youxi.adapter

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.veldezo.youxi.R
import com.veldezo.youxi.activity.RedPacketDetailActivity
import com.veldezo.youxi.model.Packet2Model
import com.veldezo.youxi.model.TaskModel
import com.veldezo.youxi.utils.StringUtils
import kotlinx.android.synthetic.main.item_red_packets_data.view.*

import me.drakeet.multitype.ItemViewBinder

class RedPacketProvider : ItemViewBinder<Packet2Model, RedPacketProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RedPacketProvider.ViewHolder {
        val root = inflater.inflate(R.layout.item_red_packets_data, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: RedPacketProvider.ViewHolder, item: Packet2Model) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Text is built by string concatenation, which this lint suppression allows.
         */
        @SuppressLint("SetTextI18n")
        fun setupView(data: Packet2Model) {
            // An empty packet_title falls back to the fixed default title.
            val title = if (data.packet_title.isEmpty()) {
                "拼手气红包"
            } else {
                data.packet_title
            }
            itemView.tv_name.text = title

            itemView.tv_date.text = StringUtils.getTime(data.create_at)

            // This plain value is always replaced by one of the branches below.
            itemView.tv_money.text = data.money.toString()

            // Type 1 means money added: 3.5 shows as "+3.5" in text_primary. Any other type, such
            // as 2, shows "-3.5" in text_black.
            if (data.type == 1) {
                itemView.tv_money.text = "+${data.money}"
                itemView.tv_money.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_primary))
            } else {
                itemView.tv_money.text = "-${data.money}"
                itemView.tv_money.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_black))
            }

            itemView.setOnClickListener {
                // A TaskModel with only id set is enough to carry packet_id to the detail screen
                // through RedPacketDetailActivity.start.
                val model = TaskModel()
                model.id = data.packet_id
                RedPacketDetailActivity.start(itemView.context, model)
            }

        }
    }
}
