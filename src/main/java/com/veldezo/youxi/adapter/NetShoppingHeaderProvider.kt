/*
 * Builds the header row of a shopping list in a RecyclerView: ten grid tabs whose labels and top
 * icons switch between two sets, plus radio buttons, a search bar and a browser shortcut. The
 * provider's mType field is the shared state. Radio clicks in a holder overwrite it and redraw the
 * tabs, and every later bind reads it again. Tab taps report to onActionListener with the tab key
 * and the current mType, and radio clicks report ACTION, so the host learns both which tab was
 * tapped and which set was showing.
 */
package com.veldezo.youxi.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.activity.BrowserActivity
import com.veldezo.youxi.activity.SearchActivity
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.bean.NetShoppingHeaderModel
import com.veldezo.youxi.utils.WebUrlPath

import me.drakeet.multitype.ItemViewBinder

/**
 * Binds NetShoppingHeaderModel items, though the item's contents are never read; only mType and
 * onActionListener shape the view.
 */
class NetShoppingHeaderProvider constructor(
        val onActionListener: OnActionListener) : ItemViewBinder<NetShoppingHeaderModel, NetShoppingHeaderProvider.ViewHolder>() {
    /**
     * Keys passed as the first argument of onAction; the values are prefixed with the class name.
     */
    companion object {
        const val TYPE_TB = "NetShoppingHeaderProvider.TYPE_TB"
        const val TYPE_JD = "NetShoppingHeaderProvider.TYPE_JD"
        /**
         * Sent with a null payload after every click that reaches onClick.
         */
        const val ACTION = "NetShoppingHeaderProvider.RB_CLICK"
        /**
         * TAB_1 to TAB_10 match grid views layout_grid_tab_1 to layout_grid_tab_10 one to one, and
         * each is sent with mType as the payload.
         */
        const val TAB_1 = "NetShoppingHeaderProvider.TAB_1"
        const val TAB_2 = "NetShoppingHeaderProvider.TAB_2"
        const val TAB_3 = "NetShoppingHeaderProvider.TAB_3"
        const val TAB_4 = "NetShoppingHeaderProvider.TAB_4"
        const val TAB_5 = "NetShoppingHeaderProvider.TAB_5"
        const val TAB_6 = "NetShoppingHeaderProvider.TAB_6"
        const val TAB_7 = "NetShoppingHeaderProvider.TAB_7"
        const val TAB_8 = "NetShoppingHeaderProvider.TAB_8"
        const val TAB_9 = "NetShoppingHeaderProvider.TAB_9"
        const val TAB_10 = "NetShoppingHeaderProvider.TAB_10"
    }

    /**
     * Provider-level, not per holder, so a radio click in one holder changes what every later bind
     * draws. Any value other than TYPE_TB is treated as the TYPE_JD set by changeType and
     * setupView.
     */
    var mType = TYPE_TB

    /**
     * attachToRoot is false because the RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.header_net_shopping, parent, false))
    }

    /**
     * Rebuilds labels, icons and listeners from mType on every bind, so a recycled holder never
     * keeps an earlier set.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: NetShoppingHeaderModel) {
        holder.setupView()
    }

    /**
     * Inner so it can read and write the provider's mType and reach onActionListener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Per-holder value handed to SearchActivity. It holds SearchActivity's types, not the
         * prefixed TYPE_TB/TYPE_JD constants. Each bind sets it from mType, and the
         * platform clicks set it again.
         */
        private var mSearchType = SearchActivity.TYPE_TB

        /**
         * Must run on each bind. It first redraws the tabs for mType, then syncs mSearchType to
         * match, then reattaches all listeners, replacing any set on the previous bind.
         */
        fun setupView() {
            changeType(mType)
            mSearchType = if (mType == TYPE_TB) SearchActivity.TYPE_TB else SearchActivity.TYPE_JD

            itemView.findViewById<RadioButton>(R.id.rb_tb).setOnClickListener(this)
            itemView.findViewById<RadioButton>(R.id.rb_jd).setOnClickListener(this)
            // Reads mSearchType when tapped, not when bound, so a later radio click changes which
            // search type opens.
            itemView.findViewById<RelativeLayout>(R.id.layout_search).setOnClickListener {
                SearchActivity.start(itemView.context, mSearchType)
            }
            // The button is unchecked again at once, so it acts as a shortcut and leaves the tb/jd
            // selection unchanged.
            itemView.findViewById<RadioButton>(R.id.rb_pdd).setOnClickListener {
                itemView.findViewById<RadioButton>(R.id.rb_pdd).isChecked = false
                BrowserActivity.start(itemView.context, WebUrlPath.pdd())
            }
            // mType is read at tap time. For example, after a rb_jd click, tapping tab 3 sends
            // onAction(TAB_3, TYPE_JD).
            itemView.findViewById<TextView>(R.id.layout_grid_tab_1).setOnClickListener {
                onActionListener.onAction(TAB_1, mType)
            }
            itemView.findViewById<TextView>(R.id.layout_grid_tab_2).setOnClickListener {
                onActionListener.onAction(TAB_2, mType)
            }
            itemView.findViewById<TextView>(R.id.layout_grid_tab_3).setOnClickListener {
                onActionListener.onAction(TAB_3, mType)
            }
            itemView.findViewById<TextView>(R.id.layout_grid_tab_4).setOnClickListener {
                onActionListener.onAction(TAB_4, mType)
            }
            itemView.findViewById<TextView>(R.id.layout_grid_tab_5).setOnClickListener {
                onActionListener.onAction(TAB_5, mType)
            }
            itemView.findViewById<TextView>(R.id.layout_grid_tab_6).setOnClickListener {
                onActionListener.onAction(TAB_6, mType)
            }
            itemView.findViewById<TextView>(R.id.layout_grid_tab_7).setOnClickListener {
                onActionListener.onAction(TAB_7, mType)
            }
            itemView.findViewById<TextView>(R.id.layout_grid_tab_8).setOnClickListener {
                onActionListener.onAction(TAB_8, mType)
            }
            itemView.findViewById<TextView>(R.id.layout_grid_tab_9).setOnClickListener {
                onActionListener.onAction(TAB_9, mType)
            }
            itemView.findViewById<TextView>(R.id.layout_grid_tab_10).setOnClickListener {
                onActionListener.onAction(TAB_10, mType)
            }
        }

        /**
         * Writes all ten labels and top icons in place. Only TYPE_TB selects the first set; every
         * other string falls to the else branch.
         */
        private fun changeType(type: String) {
            if (type == TYPE_TB) {
                itemView.findViewById<TextView>(R.id.layout_grid_tab_1).text = "淘宝"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_2).text = "聚划算"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_3).text = "淘抢购"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_4).text = "优惠券"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_5).text = "领红包"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_6).text = "淘宝订单"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_7).text = "购物车"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_8).text = "收藏夹"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_9).text = "足迹"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_10).text = "我的淘宝"

                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_1), R.drawable.ic_tb_tab_icon)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_2), R.drawable.ic_tb_tab_jhs)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_3), R.drawable.ic_tb_tab_tqg)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_4), R.drawable.ic_tb_tab_discount)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_5), R.drawable.ic_tb_tab_packet)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_6), R.drawable.ic_tb_tab_order)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_7), R.drawable.ic_tb_tab_car)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_8), R.drawable.ic_tb_tab_collect)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_9), R.drawable.ic_tb_tab_foot)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_10), R.drawable.ic_tb_tab_mytb)
            } else {
                itemView.findViewById<TextView>(R.id.layout_grid_tab_1).text = "京东"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_2).text = "京东超市"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_3).text = "秒杀"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_4).text = "优惠券"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_5).text = "特价"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_6).text = "京东订单"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_7).text = "购物车"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_8).text = "收藏夹"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_9).text = "足迹"
                itemView.findViewById<TextView>(R.id.layout_grid_tab_10).text = "我的京东"

                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_1), R.drawable.ic_jd_tab_icon)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_2), R.drawable.ic_jd_tab_car)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_3), R.drawable.ic_jd_tab_miaosha)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_4), R.drawable.ic_tb_tab_discount)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_5), R.drawable.ic_jd_tab_tejia)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_6), R.drawable.ic_tb_tab_order)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_7), R.drawable.ic_tb_tab_car)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_8), R.drawable.ic_tb_tab_collect)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_9), R.drawable.ic_tb_tab_foot)
                setDrawableTop(itemView.findViewById<TextView>(R.id.layout_grid_tab_10), R.drawable.ic_tb_tab_mytb)
            }
        }

        /**
         * Puts the drawable above the text at its intrinsic size and clears the left, right and
         * bottom slots.
         */
        private fun setDrawableTop(textView: TextView, resId: Int) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(textView.context, resId), null, null)
        }

        /**
         * Receives clicks only from rb_tb and rb_jd, which setupView registers with this holder.
         */
        override fun onClick(view: View?) {
            // Views are matched against fresh findViewById lookups. Each tb or jd branch updates
            // the search type, the shared mType and the tab contents together, so the three stay
            // consistent.
            when (view) {
                itemView.findViewById<RadioButton>(R.id.rb_tb) -> {
                    mSearchType = SearchActivity.TYPE_TB
                    mType = TYPE_TB
                    changeType(mType)
                }
                itemView.findViewById<RadioButton>(R.id.rb_jd) -> {
                    mSearchType = SearchActivity.TYPE_JD
                    mType = TYPE_JD
                    changeType(mType)
                }
                itemView.findViewById<RadioButton>(R.id.rb_pdd) -> {
                    mSearchType = SearchActivity.TYPE_PDD
                }
            }

            // Sets the checked state by hand so exactly the clicked button is checked; a view
            // matching none of the three leaves all three unchecked.
            itemView.findViewById<RadioButton>(R.id.rb_tb).isChecked =
                    view == itemView.findViewById<RadioButton>(R.id.rb_tb)
            itemView.findViewById<RadioButton>(R.id.rb_jd).isChecked =
                    view == itemView.findViewById<RadioButton>(R.id.rb_jd)
            itemView.findViewById<RadioButton>(R.id.rb_pdd).isChecked =
                    view == itemView.findViewById<RadioButton>(R.id.rb_pdd)

            // Runs after the state and the redraw, so a listener reacting to ACTION can already
            // read the new mType.
            onActionListener.onAction(ACTION, null)
        }
    }
}
