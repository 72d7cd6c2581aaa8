/*
 * Shows a full-screen red packet popup with the packet's name and avatar, and reports whether the
 * user opened it or closed it. The constructor fills the views from the PacketModel and wires the
 * open and cancel buttons. Every dismissal goes through the overridden dismiss, which sends
 * ACTION_CLOSE after the window is gone. Tapping open therefore yields ACTION_OPEN followed by
 * ACTION_CLOSE, while cancel yields only ACTION_CLOSE.
 */
package com.veldezo.youxi.popuwindow

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.PacketModel
import com.veldezo.youxi.utils.UriUtils

@SuppressLint("InflateParams")
class RedPackagesPopupWindow(context: Context, rockPacket: PacketModel, private val onActionListener: OnActionListener) : PopupWindow() {

    private val mMenuView: View

    init {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mMenuView = inflater.inflate(R.layout.pop_red_packets, null)

        this.contentView = mMenuView
        //设置弹出窗体的宽
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹出窗体的高
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹出窗体可点击
        this.isFocusable = true
        //设置弹出窗体动画效果
        this.animationStyle = R.style.AppTheme_PopStyle

        mMenuView.findViewById<TextView>(R.id.tv_name).text = rockPacket.name

        mMenuView.findViewById<ImageView>(R.id.layout_open).setOnClickListener {
            // No payload is sent, so the caller must already know which packet this window was
            // built for.
            onActionListener.onAction(ACTION_OPEN, null)
            this.dismiss()
        }
        // fit() waits until the avatar view is measured and scales the image to that size, and
        // centerCrop fills the view by cropping. The primary color shows until loading finishes.
        Picasso.get().load(UriUtils.buildUriAppendWithScheme(rockPacket.path)).placeholder(R.color.primary).fit().centerCrop().into(mMenuView.findViewById<RoundedImageView>(R.id.iv_avatar))
        mMenuView.findViewById<ImageView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        //拦截触摸事件，点击选择框外面不销毁弹出框
        mMenuView.setOnTouchListener(OnTouchListener { v, event ->
            val top = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).top
            val bottom = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).bottom
            val left = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).left
            val right = mMenuView.findViewById<RelativeLayout>(R.id.layout_pop).right
            val x = event.x
            val y = event.y
            if (event.action == MotionEvent.ACTION_UP) {
                if (x < left) {

                }
                if (x > right) {

                }
                if (y < top) {

                }
                if (y > bottom) {

                }
            }
            // Returning true consumes every touch that reaches the root view.
            true
        })

    }

    override fun dismiss() {
        // The base dismissal runs first, so ACTION_CLOSE is sent only after the window is gone, on
        // each path that calls dismiss, including the open and cancel buttons.
        super.dismiss()
        onActionListener.onAction(ACTION_CLOSE, null)
    }

    companion object {
        /**
         * Sent with a null payload when the open image is tapped, just before the window
         * dismisses.
         */
        val ACTION_OPEN = "RedPackagesPopupWindow.ACTION_OPEN"
        /**
         * Sent with a null payload from dismiss, once for each dismissal of the window.
         */
        val ACTION_CLOSE = "RedPackagesPopupWindow.ACTION_CLOSE"
    }
}
