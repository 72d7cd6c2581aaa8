/*
 * Bottom sheet that shares a web link to WeChat, either to a chat or to Moments. start puts the
 * link, title and description into the arguments. Lazy properties read these values back on first
 * use. Tapping a share row builds a webpage message with the launcher icon as its thumbnail, hands
 * it to the WeChat API and dismisses the sheet. If WeChat is missing, a toast is shown instead.
 */
package com.veldezo.youxi.sheetdialog

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.veldezo.youxi.R
import com.veldezo.youxi.utils.Toasts

class ShareSheetDialog : BaseBottomSheetDialogFragment() {

    /**
     * Created on first access, which happens from a click, so context is attached by then. It uses
     * the same app id string that registerApp receives later.
     */
    private val mWechatAPI: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER")
    }
    /**
     * With the argument-less start, this value and the title and description are all null.
     */
    private val mLink: String? by lazy {
        arguments?.getString(KEY_LINK)
    }
    private val mTitle: String? by lazy {
        arguments?.getString(KEY_TITLE)
    }
    private val mDescription: String? by lazy {
        arguments?.getString(KEY_DESCRIPTION)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the same transparent style that getTheme returns, so both paths resolve to one
        // theme.
        setStyle(
        DialogFragment.STYLE_NORMAL,
        R.style.AppTheme_Dialog_BottomSheetDialog_Transparent
        );
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.lauou_wechat_friend).setOnClickListener {
            shareToWechat(false)
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.lauou_wechat_moments).setOnClickListener {
            shareToWechat(true)
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    //分享至微信
    private fun shareToWechat(isTimeline: Boolean) {//是否朋友圈
        // Returns before building anything when WeChat is not installed.
        if (!mWechatAPI.isWXAppInstalled) {
            Toasts.show(R.string.wechat_not_installed)
            return
        } else {
            mWechatAPI.registerApp("WECHAT_APP_ID_PLACEHOLDER")
            // Decodes the launcher icon on every share to use as the message thumbnail.
            val bitmap = BitmapFactory.decodeResource(context!!.resources, R.drawable.ic_launcher)
            val webpage = WXWebpageObject()
            webpage.webpageUrl = mLink
            val msg = WXMediaMessage(webpage)
            msg.title = mTitle
            msg.description = mDescription
            msg.setThumbImage(bitmap)
            val req = SendMessageToWX.Req()
            // The current time in milliseconds serves as the request's transaction id, so two
            // shares made in different milliseconds get different ids.
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            // true selects Moments (timeline), and false selects a single chat session.
            req.scene = if (isTimeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
            mWechatAPI.sendReq(req)
        }
    }

    override fun getTheme(): Int {
        return R.style.AppTheme_Dialog_BottomSheetDialog_Transparent
    }
    companion object {
        private const val KEY_LINK = "KEY_LINK"
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_DESCRIPTION = "KEY_DESCRIPTION"
        /**
         * Opens the sheet with no arguments, so the shared page has no link, title or description.
         */
        fun start(manager: FragmentManager) {
            ShareSheetDialog().show(manager, "share")
        }

        fun start(manager: FragmentManager, link: String, title: String, description: String) {
            ShareSheetDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_LINK, link)
                    putString(KEY_TITLE, title)
                    putString(KEY_DESCRIPTION, description)
                }
            }.show(manager, "share")
        }
    }
}
