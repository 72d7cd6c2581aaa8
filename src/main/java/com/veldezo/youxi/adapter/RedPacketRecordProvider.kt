/*
 * Shows each received red packet record as one row of a MultiType list. The binder inflates
 * item_red_packet_record for each row, and the view holder fills in the name, the reward text and
 * the formatted time from the record. Each row also gets a click handler that only acts for some
 * record types.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veldezo.youxi.R
import com.veldezo.youxi.activity.CommentActivity
import com.veldezo.youxi.model.GetReceivePacket
import com.veldezo.youxi.utils.StringUtils
import kotlinx.android.synthetic.main.item_red_packet_record.view.*
import me.drakeet.multitype.ItemViewBinder

class RedPacketRecordProvider: ItemViewBinder<GetReceivePacket.DataBean.RecordsBean, RedPacketRecordProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_red_packet_record, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GetReceivePacket.DataBean.RecordsBean) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun setupView(data: GetReceivePacket.DataBean.RecordsBean) {

            itemView.tv_name.text = data.name
            // Type "2" shows price with the cash wording; any other type, null included, shows
            // rete with the share wording.
            if (data.type == "2") {
                itemView.tv_rate.text = "获得" + data.price + "现金红包"
            } else {
                itemView.tv_rate.text = "获得" + data.rete + "红包股"
            }
            itemView.tv_time.text = StringUtils.getTime(data.create_at)

            itemView.setOnClickListener {
                // The listener is set on every row, but only type "1" records open
                // CommentActivity, passing the record id and the fixed value 1. Clicks on other
                // rows do nothing.
                if (data.type == "1") {
                    CommentActivity.start(itemView.context, data.id, 1)
                }
            }
        }
    }
}
