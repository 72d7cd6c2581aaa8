/*
 * Binds each TaskModel in a multitype RecyclerView list to an item_task_lobby row.
 * onCreateViewHolder inflates the row, and onBindViewHolder passes the model to
 * ViewHolder.setupView. setupView fills in the user name, avatar, title, money lines and
 * head-count line, then makes the whole row open RedPacketDetailActivity for that task.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.activity.RedPacketDetailActivity
import com.veldezo.youxi.model.TaskModel
import com.veldezo.youxi.utils.HtmlUtils
import com.veldezo.youxi.utils.UriUtils
import me.drakeet.multitype.ItemViewBinder

class TaskProvider : ItemViewBinder<TaskModel, TaskProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        return ViewHolder(inflater.inflate(R.layout.item_task_lobby, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TaskModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setupView(data: TaskModel) {
            val username = data.username
            itemView.findViewById<TextView>(R.id.tv_user_name).text = itemView.context.getString(R.string.item_task_name, username)
            // The primary colour shows until the image loads; fit waits for the avatar view to be
            // measured, then centerCrop fills it.
            Picasso.get().load(UriUtils.buildUriAppendWithScheme(data.photo)).placeholder(R.color.primary).fit().centerCrop().into(itemView.findViewById<RoundedImageView>(R.id.iv_avatar))
            itemView.findViewById<TextView>(R.id.tv_title).text = data.packet_title
            itemView.findViewById<TextView>(R.id.tv_get_money).text = HtmlUtils.fromHtml(itemView.context.getString(R.string.item_task_get_money, data.maxMoney))
            val money = data.money
            val joinMoney = data.joinMoney
            // The middle value of the join-money line is joinMoney when it is non-null and
            // non-empty, otherwise fullMoney; for example, joinMoney "" and fullMoney "50" put
            // "50" in both the second and third placeholders.
            val showMoney = if (joinMoney != null && joinMoney.isNotEmpty()) {
                data.joinMoney
            } else {
                data.fullMoney
            }
            val fullMoney = data.fullMoney
            itemView.findViewById<TextView>(R.id.tv_join_money).text = HtmlUtils.fromHtml(itemView.context.getString(R.string.item_task_join_money, money, showMoney, fullMoney))
            val num = data.num
            val joinNumber = data.joinNumber
            itemView.findViewById<TextView>(R.id.tv_join_num).text = HtmlUtils.fromHtml(itemView.context.getString(R.string.item_task_join_people, num, joinNumber))
            // The listener is replaced on every bind, so a recycled row opens the task it
            // currently shows rather than an earlier one.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    RedPacketDetailActivity.start(itemView.context, data)
                }
            })
        }
    }
}
