/*
 * Full-screen popup that shows a shaken packet's name and either its cash amount or its rate. It
 * fills the banner with one native ad from one of three networks, chosen by adType. Construction
 * does all the work: it inflates the layout, sets the texts, starts the ad request and wires the
 * buttons. Each network answers later through its own callback, which draws the first ad of the
 * list into mBanner with Picasso.
 */
package com.veldezo.youxi.popuwindow

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.galribex.interfaces.AdViewNativeListener
import com.galribex.manager.AdViewNativeManager
import com.galribex.natives.NativeAdInfo
import com.iflytek.cloud.SpeechUtility
import com.iflytek.voiceads.AdError
import com.iflytek.voiceads.IFLYNativeAd
import com.iflytek.voiceads.IFLYNativeListener
import com.iflytek.voiceads.NativeADDataRef
import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.logger.Logger
import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.PacketModel
import com.veldezo.youxi.utils.TTAdManagerHolder

/**
 * 摇一摇红包打开弹窗: shows what the shaken packet holds with an ad of adType in the banner; the draw
 * button sends ACTION_DRAW so the host claims it.
 */
@SuppressLint("InflateParams")
class RedPacketOpenPopupWindow(val context: Context, rockPacket: PacketModel, adType: String?, private val onActionListener: OnActionListener)
    : PopupWindow(), IFLYNativeListener, AdViewNativeListener {

    /**
     * Inflated with a null parent, so the root's layout params are dropped and the window size
     * comes from width and height in init.
     */
    private val mMenuView: View = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.pop_red_packet_open, null)
    private val mBanner: RoundedImageView = mMenuView.findViewById(R.id.iv_banner)

    init {
        this.contentView = mMenuView
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isFocusable = true
        this.animationStyle = R.style.AppTheme_PopStyle

        // tv_money below shows the rate line when momey is null or 0.0; a momey of 2.5 gives
        // 提现2.5元现金.
        mMenuView.findViewById<TextView>(R.id.tv_name).text = rockPacket.name
        // Same wording as the rock feed: no cash amount means a rate packet.
        mMenuView.findViewById<TextView>(R.id.tv_money).text =
                if (rockPacket.momey == null || rockPacket.momey == 0.0) "摇到1个${rockPacket.rate}%利率的红包"
                else "提现${rockPacket.momey}元现金"

        // Any other adType, null included, falls back to the AdView request, which answers through
        // onAdRecieved or onAdFailed(String).
        when (adType) {
            "csj" -> loadTTAd()
            "voiceads" -> loadVoiceAds()
            else -> AdViewNativeManager.getInstance(context).requestAd(context, "YOUR_ADVIEW_APP_KEY", this)
        }

        // Reports the draw first and only then dismisses the window.
        mMenuView.findViewById<ImageView>(R.id.btn_draw).setOnClickListener {
            onActionListener.onAction(ACTION_DRAW, null)
            dismiss()
        }
        mMenuView.findViewById<ImageView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        // Consuming every touch keeps the window open on taps outside layout_pop.
        mMenuView.setOnTouchListener { _, _ -> true }
    }

    private fun loadTTAd() {
        // A load error is only logged, and the banner then stays as laid out.
        val adSlot = AdSlot.Builder()
                .setCodeId("YOUR_CSJ_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(2)
                .build()
        TTAdManagerHolder.get().createAdNative(context).loadNativeAd(adSlot, object : TTAdNative.NativeAdListener {
            override fun onError(code: Int, msg: String?) {
                Logger.i("$code ---  $msg")
            }

            override fun onNativeAdLoad(ads: MutableList<TTNativeAd>?) {
                // A null or empty ad list ends here and leaves the banner untouched.
                val ad = ads?.firstOrNull() ?: return
                if (ad.imageList != null && ad.imageList.isNotEmpty()) {
                    Picasso.get().load(ad.imageList[0].imageUrl).into(mBanner)
                }
                // Registers the whole layout_pop as the ad container and mBanner as the clickable
                // view, so the SDK handles shows and clicks; the listener's callbacks do nothing.
                ad.registerViewForInteraction(mMenuView.findViewById<RelativeLayout>(R.id.layout_pop), mBanner,
                        object : TTNativeAd.AdInteractionListener {
                            override fun onAdClicked(p0: View?, p1: TTNativeAd?) {}
                            override fun onAdShow(p0: TTNativeAd?) {}
                            override fun onAdCreativeClick(p0: View?, p1: TTNativeAd?) {}
                        })
            }
        })
    }

    private fun loadVoiceAds() {
        // The speech utility is set up with the app id before the ad object is made.
        SpeechUtility.createUtility(context.applicationContext, "appid=" + "YOUR_IFLYTEK_APP_ID")
        val adNative = IFLYNativeAd(context, "YOUR_IFLYTEK_AD_UNIT_ID", this)
        adNative.setParameter("download_alert", "true")
        // The answer comes to onADLoaded, or to onAdFailed(AdError), which ignores it.
        adNative.loadAd(1)
    }

    override fun onADLoaded(lst: MutableList<NativeADDataRef>?) {
        val adItem = lst?.firstOrNull() ?: return
        if (!adItem.image.isNullOrEmpty()) Picasso.get().load(adItem.image).into(mBanner)
        mBanner.setOnClickListener { adItem.onClicked(mBanner) }
    }

    override fun onAdRecieved(adId: String?, nativeAdList: ArrayList<NativeAdInfo>?) {
        val adInfo = nativeAdList?.firstOrNull() ?: return
        if (!adInfo.iconUrl.isNullOrEmpty()) Picasso.get().load(adInfo.iconUrl).into(mBanner)
        mBanner.setOnClickListener { adInfo.onClick(mBanner, 50, 50) }
    }

    override fun onAdFailed(errorMessage: String?) {
        Logger.e("onNativeAdReceiveFailed = $errorMessage")
    }

    /**
     * The iFlytek failure is dropped without logging, unlike the AdView failure above.
     */
    override fun onAdFailed(adError: AdError?) {}
    override fun onAdStatusChanged(adId: String?, errorCode: Int) {}
    override fun onConfirm() {}
    override fun onCancel() {}

    companion object {
        const val ACTION_DRAW = "RedPacketOpenPopupWindow.ACTION_DRAW"
    }
}
