/*
 * Shows a full-screen popup with an OpenPacket's name, price, message, sender avatar and
 * background image. Both images load asynchronously through Picasso, sized to their views, with
 * the primary color shown until they arrive. Unlike the other red-packet popup, this one takes no
 * listener, so closing it reports nothing back; the cancel button simply dismisses it.
 */
package com.veldezo.youxi.popuwindow

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.model.OpenPacket
import com.veldezo.youxi.utils.UriUtils

/**
 * 抢红包弹窗
 *
 */
@SuppressLint("InflateParams")
class RushPacketUserPopupWindow(context: Context, packetModel: OpenPacket) : PopupWindow() {

    /**
     * Root of the inflated layout, used for every view lookup in the constructor.
     */
    private val mMenuView: View

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mMenuView = inflater.inflate(R.layout.pop_rush_packet_user, null)

        this.contentView = mMenuView
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Focusable lets the popup take input focus and key events while it is shown.
        this.isFocusable = true
        this.animationStyle = R.style.AppTheme_PopStyle


        mMenuView.findViewById<TextView>(R.id.tv_name).text = packetModel.name
        // The price is shown with the plain toString() of its type, without currency or rounding.
        mMenuView.findViewById<TextView>(R.id.tv_price).text = packetModel.price.toString()
        mMenuView.findViewById<TextView>(R.id.tv_content).text = packetModel.content

        val avatarUri = UriUtils.buildUriAppendWithScheme(packetModel.user_avatar)
        // fit() waits until the image view has been measured, which matters because the popup is
        // not yet laid out when this runs; centerCrop() then fills the view and trims the
        // overflow.
        Picasso.get().load(avatarUri)
                .fit()
                .centerCrop()
                .placeholder(R.color.primary)
                .into(mMenuView.findViewById<RoundedImageView>(R.id.iv_avatar))

        val backgroundUri = UriUtils.buildUriAppendWithScheme(packetModel.back_img)
        Picasso.get().load(backgroundUri)
                .fit()
                .centerCrop()
                .placeholder(R.color.primary)
                .into(mMenuView.findViewById<RoundedImageView>(R.id.iv_banner))

        mMenuView.findViewById<ImageView>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        // Touches are consumed without dismissing, whether inside or outside the content
        mMenuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val top = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).top
                val bottom = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).bottom
                val l = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).left
                val r = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).right

                val x = event.x
                val y = event.y
                if (event.action == MotionEvent.ACTION_UP) {
                    if (x < l || x > r) {
                    } else if (y < top) {
                    } else if (y > bottom) {
                    }
                }
                return true
            }
        })
    }

    companion object {

        /**
         * Prefixed with this class name, so they differ from RushPacketOtherPopupWindow's
         * constants with the same suffixes.
         */
        val ACTION_OPEN = "RushPacketUserPopupWindow.ACTION_OPEN"
        val ACTION_CLOSE = "RushPacketUserPopupWindow.ACTION_CLOSE"
    }
}
