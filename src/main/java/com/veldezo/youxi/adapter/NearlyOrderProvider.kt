/*
 * Binds order records into list rows for a multitype RecyclerView adapter: each row shows the
 * goods thumbnail, a status tag, a source icon, the name, and a date line that adds the promotion
 * amount only when it is a non-zero number. onCreateViewHolder inflates the row, onBindViewHolder
 * hands the OrderModel to the holder, and taps are forwarded to the optional listener tagged with
 * CLICK.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListListener
import com.veldezo.youxi.model.OrderModel
import com.veldezo.youxi.utils.StringUtils
import com.veldezo.youxi.utils.UriUtils

import kotlinx.android.synthetic.main.item_nearly_order.view.*
import me.drakeet.multitype.ItemViewBinder
import com.squareup.picasso.Picasso

/**
 * 我的订单
 */
class NearlyOrderProvider(val onActionListListener: OnActionListListener? = null) : ItemViewBinder<OrderModel, NearlyOrderProvider.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_nearly_order, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: OrderModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setupView(data: OrderModel) {

            val uri = UriUtils.buildUriAppendWithScheme(data.goods_thumbnail_url)
            Picasso.get().load(uri).fit().centerCrop().placeholder(R.color.primary).into(itemView.iv_banner)

            // Status 1 and status 2 each get their own tag, and every other value, including
            // unknown codes, falls through to the failure tag.
            when(data.order_status){
                1 -> itemView.iv_status.setImageResource(R.drawable.ic_order_tag_deposit)
                2 -> itemView.iv_status.setImageResource(R.drawable.ic_order_tag_ahead)
                else -> itemView.iv_status.setImageResource(R.drawable.ic_order_tag_failure)
            }

            // Only "jd" and "ddk" are matched here, so any other source string shows the small tb
            // icon.
            when(data.order_source){
                "jd" -> itemView.iv_type_from.setImageResource(R.drawable.ic_small_jd)
                "ddk" -> itemView.iv_type_from.setImageResource(R.drawable.ic_small_pdd)
                else -> itemView.iv_type_from.setImageResource(R.drawable.ic_small_tb)
            }

            itemView.tv_name.text = data.goods_name

            // 使用StringUtils的getTime方法来处理日期
            val datetime = StringUtils.getTime(data.update_at)
            val pronum = data.promotion_amount
            // A non-numeric amount, or one equal to zero such as "0.00", leaves only the date. An
            // amount of "12.50" gives the date, four spaces, then the order amount text.
            if(!StringUtils.isNumber(pronum)){
                itemView.tv_date.text = "$datetime"
            } else {
                if(pronum.toFloat() == 0f){
                    itemView.tv_date.text = "$datetime"
                } else {
                    itemView.tv_date.text = datetime+"    订单金额："+pronum+"元"
                }

            }

            // adapterPosition is read when the tap happens, not at bind time, and with no listener
            // the tap is ignored.
            itemView.setOnClickListener {
                onActionListListener?.onAction(CLICK, adapterPosition, data)
            }
        }
    }

    companion object {
        const val CLICK = "NearlyOrderProvider.CLICK"
    }
}
