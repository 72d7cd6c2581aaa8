/*
 * Binds a CommentModel into a list row with avatar, name, text, formatted time and an optional
 * reply summary. Taps are not handled here; they go to the OnActionListListener passed in, tagged
 * with one of the companion constants plus the row position and the bound model. The caller tells
 * a reply tap from a tap on the reply summary only by that tag string.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListListener
import com.veldezo.youxi.model.CommentModel
import com.veldezo.youxi.utils.HtmlUtils
import com.veldezo.youxi.utils.StringUtils
import com.veldezo.youxi.utils.UriUtils

import kotlinx.android.synthetic.main.item_comment.view.*

import me.drakeet.multitype.ItemViewBinder

class CommentProvider(val onActionListListener: OnActionListListener) : ItemViewBinder<CommentModel, CommentProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.item_comment, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CommentModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setupView(data: CommentModel) {
            Picasso.get()
                    .load(UriUtils.buildUriAppendWithScheme(data.user_avatar))
                    .fit()
                    .centerCrop()
                    .placeholder(R.color.primary)
                    .into(itemView.iv_avatar)

            itemView.tv_name.text = data.user_name
            itemView.tv_comment.text = data.content
            itemView.tv_time.text = StringUtils.getTime(data.create_at)

            // Replaced on every bind so the listener holds the current item; adapterPosition is
            // read when the tap happens, not at bind time, so it reflects the row's position then.
            itemView.layout_reply.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onActionListListener.onAction(REPLY, adapterPosition, data)
                }
            })

            // The reply summary appears only when the comment has at least one reply; otherwise it
            // is hidden and cannot be tapped.
            if (data.reply_count > 0) {
                itemView.tv_reply.visibility = View.VISIBLE
                // The string resource is formatted with the first replier's name and the reply
                // count, then parsed as HTML so markup in it becomes styled text.
                itemView.tv_reply.text = HtmlUtils.fromHtml(itemView.context.getString(R.string.item_comment_reply, data.reply_first_username, data.reply_count))

                itemView.tv_reply.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        onActionListListener.onAction(CLICK, adapterPosition, data)
                    }
                })
            } else {
                itemView.tv_reply.visibility = View.GONE
            }
        }
    }

    /**
     * Action tags handed to the listener; their string values are what callers compare against.
     */
    companion object {
        const val REPLY = "CommentProvider.REPLY"

        const val CLICK = "CommentProvider.CLICK"

    }
}
