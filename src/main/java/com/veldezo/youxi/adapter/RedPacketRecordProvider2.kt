/*
 * Shows each sent red packet record as a list row. The row has the current user's avatar and name,
 * the record's text and time, and up to three square picture thumbnails. The binder gets a
 * UserStore injected through the hosting BaseActivity's component when it is built, and every view
 * holder reads from that shared store while binding. Each holder sizes its three image views once
 * when it is created, then shows or hides them on every bind according to how many pictures the
 * record has.
 */
package com.veldezo.youxi.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.activity.BaseActivity
import com.veldezo.youxi.activity.CommentActivity2
import com.veldezo.youxi.model.GetSendPacket
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.DensityUtils
import com.veldezo.youxi.utils.StringUtils
import com.veldezo.youxi.utils.UriUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.item_red_packet_record_2.view.*
import me.drakeet.multitype.ItemViewBinder

class RedPacketRecordProvider2(val context: Context): ItemViewBinder<GetSendPacket.DataBean.RecordsBean, RedPacketRecordProvider2.ViewHolder>() {

    /**
     * Filled in by the injection in init. It is lateinit, so a bind before that injection would
     * throw.
     */
    @Inject
    lateinit var mUserStore: UserStore

    /**
     * The context must be a BaseActivity, or this cast throws ClassCastException when the binder
     * is built.
     */
    init {
        (context as BaseActivity).component().inject(this)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_red_packet_record_2, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GetSendPacket.DataBean.RecordsBean) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private var width = 0
        private var height = 0

        init {
            // Three equal squares share the screen width minus 110dp. For example, at 1080px wide
            // and a density of 3 (110dp = 330px), each side is (1080 - 330) / 3 = 250px. Integer
            // division drops any remainder.
            width = (itemView.context.resources.displayMetrics.widthPixels - DensityUtils.dp2px(itemView.context, 110f)) / 3
            height = width

            itemView.iv_banner_1.layoutParams.width = width
            itemView.iv_banner_1.layoutParams.height = height

            itemView.iv_banner_2.layoutParams.width = width
            itemView.iv_banner_2.layoutParams.height = height

            itemView.iv_banner_3.layoutParams.width = width
            itemView.iv_banner_3.layoutParams.height = height
        }

        fun setupView(data: GetSendPacket.DataBean.RecordsBean) {

            // Only type "1" records open CommentActivity2 for the record id. The binder's context
            // is used here, not the row's context.
            itemView.setOnClickListener {
                if (data.type == "1") {
                    CommentActivity2.start(context, data.id)
                }
            }

            // The avatar and name come from the stored user, not from the record, so every row
            // shows the same person.
            val user = mUserStore.user
            Picasso.get().load(UriUtils.buildUriAppendWithScheme(user.avatarUrl)).placeholder(R.color.primary)
                    .into(itemView.iv_avatar)

            itemView.tv_name.text = mUserStore.user.name
            itemView.tv_content.text = data.content
            itemView.tv_time.text = StringUtils.getTime(data.create_at)


            // Holders are recycled, so all three banners are hidden first. Without this, a row
            // with fewer pictures would keep showing images from the row previously bound to the
            // holder.
            itemView.iv_banner_1.visibility = View.GONE
            itemView.iv_banner_2.visibility = View.GONE
            itemView.iv_banner_3.visibility = View.GONE

            // Each banner appears only if its index exists. With two pictures, banners 1 and 2
            // show and banner 3 stays hidden. Pictures past the third are never shown.
            if (data.pictures.size > 0) {
                itemView.iv_banner_1.visibility = View.VISIBLE
                Picasso.get().load(UriUtils.buildUriAppendWithScheme(data.pictures[0])).placeholder(R.color.primary)
                        .fit()
                        .centerCrop()
                        .into(itemView.iv_banner_1)
            }
            if (data.pictures.size > 1) {
                itemView.iv_banner_2.visibility = View.VISIBLE
                Picasso.get().load(UriUtils.buildUriAppendWithScheme(data.pictures[1])).placeholder(R.color.primary)
                        .fit()
                        .centerCrop()
                        .into(itemView.iv_banner_2)
            }
            if (data.pictures.size > 2) {
                itemView.iv_banner_3.visibility = View.VISIBLE
                Picasso.get().load(UriUtils.buildUriAppendWithScheme(data.pictures[2])).placeholder(R.color.primary)
                        .fit()
                        .centerCrop()
                        .into(itemView.iv_banner_3)
            }
        }
    }
}
