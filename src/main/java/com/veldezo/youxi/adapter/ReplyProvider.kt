/*
 * Shows the rows of a reply thread, each bound from a CommentModel. The adapter's first item is
 * the comment being replied to, and every later item is a reply. Each view holder fills in the
 * avatar, name, time and text. For replies it also looks back at item 0 to decide how to word the
 * text. Taps on a row's reply area go to the OnActionListListener with the REPLY key, the current
 * position and the item.
 */
package com.veldezo.youxi.adapter

import android.support.v4.content.ContextCompat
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
import kotlinx.android.synthetic.main.item_reply.view.*
import me.drakeet.multitype.ItemViewBinder

class ReplyProvider(val onActionListListener: OnActionListListener): ItemViewBinder<CommentModel, ReplyProvider.ViewHolder>() {

    /**
     * onBindViewHolder的参数分别是ViewHolder和ViewBinder的第一个泛型类型，也就是Data
     */

    companion object {
        /**
         * This is the action key the listener gets when a reply area is tapped.
         */
        const val REPLY = "CommentProvider.REPLY"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_reply, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CommentModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun setupView(data: CommentModel) {

            Picasso.get().load(UriUtils.buildUriAppendWithScheme(data.user_avatar)).fit()
                    .centerCrop()
                    .placeholder(R.color.primary)
                    .into(itemView.iv_avatar)
            itemView.tv_name.text = data.user_name
            itemView.tv_time.text = StringUtils.getTime(data.create_at)
            itemView.tv_comment.text = data.content

            // The background is reset to white on every bind because holders are recycled. A
            // holder last used for a reply would otherwise stay gray at position 0.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_white))
            if (adapterPosition != 0) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_gray_1))

                // The first item is the comment being replied to
                val parentData = adapter.items[0] as CommentModel
                // A reply aimed straight at the parent keeps its plain text. A reply aimed at
                // another reply is rewritten with item_comment_reply_2, using reply_user_name and
                // content, and rendered as HTML. For example, if the parent's id is 10, a reply
                // with reply_id 10 stays plain, while one with reply_id 15 gets the formatted
                // text.
                if (parentData.id != data.reply_id) {
                    itemView.tv_comment.text = HtmlUtils.fromHtml(itemView.context
                            .getString(R.string.item_comment_reply_2, data.reply_user_name, data.content))
                }
            }

            itemView.layout_reply.setOnClickListener {
                // adapterPosition is read when the tap happens, not at bind time, so the listener
                // gets the row's position as it stands at that moment.
                onActionListListener.onAction(REPLY, adapterPosition, data)
            }
        }
    }
}
