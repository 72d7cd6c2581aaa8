/*
 * Binds SaleGoodModel items into goods rows showing the image, title, discounted price, the
 * reserve price struck through, a tmall or tb source icon, the coupon text and the sold count.
 * Prices and the coupon go through HtmlUtils so the yen entity renders, and a tap is passed to the
 * required listener with CLICK and the row's current position.
 */
package com.veldezo.youxi.adapter

import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListListener
import com.veldezo.youxi.model.SaleGoodModel
import com.veldezo.youxi.utils.HtmlUtils
import com.veldezo.youxi.utils.UriUtils

import kotlinx.android.synthetic.main.item_order.view.*
import me.drakeet.multitype.ItemViewBinder

/**
 * 商品列表
 */
class OrderProvider(val onActionListListener: OnActionListListener) : ItemViewBinder<SaleGoodModel, OrderProvider.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_order, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SaleGoodModel) {
        holder.setupView(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setupView(data: SaleGoodModel) {

            val uri = UriUtils.buildUriAppendWithScheme(data.pictUrl)
            Picasso.get().load(uri).placeholder(R.color.primary).fit().centerCrop().into(itemView.iv_banner)

            itemView.tv_name.text = data.title

            // HtmlUtils.fromHtml turns the &yen; entity into the yen sign, which is why the text
            // goes through HTML instead of being set directly.
            val finalprice = String.format("折扣价：&yen;%s", data.zkFinalPrice)
            itemView.tv_finish_price.text = HtmlUtils.fromHtml(finalprice)

            val origprice = String.format("价格：&yen;%s", data.reservePrice)
            val oldPrice = SpannableString(HtmlUtils.fromHtml(origprice))

            // Index 3 skips the three-character "价格：" prefix, so for "价格：¥88" only "¥88" is struck
            // through. This relies on &yen; having already become a single character.
            oldPrice.setSpan(StrikethroughSpan(), 3, oldPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.tv_old_price.text = oldPrice

            // Only the exact string "tmall" gets the tm icon, and anything else, including null,
            // shows tb.
            if(data.source == "tmall"){
                itemView.iv_type_from.setImageResource(R.drawable.ic_small_tm)
            } else {
                itemView.iv_type_from.setImageResource(R.drawable.ic_small_tb)
            }

            // "无" is shown as it is, without a yen sign, while any other value such as "5" becomes
            // "¥5".
            if(data.coupon == "无"){
                itemView.tv_coupon_info.text = data.coupon
            } else {
                val couponstr = String.format("&yen;%s", data.coupon)
                itemView.tv_coupon_info.text = HtmlUtils.fromHtml(couponstr)
            }

            // %d needs an integer volume, so a volume of 230 renders as "已售230件".
            val soldout = String.format("已售%d件", data.volume)
            itemView.tv_sold_out.text = soldout

            itemView.setOnClickListener {
                onActionListListener.onAction(CLICK, adapterPosition, data)
            }
        }
    }

    /**
     * CLICK tells a shared OnActionListListener that the event came from this binder.
     */
    companion object {
        const val CLICK = "OrderProvider.CLICK"
    }
}
