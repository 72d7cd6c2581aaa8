/*
 * Shows a full-screen red-packet popup for a PacketModel and reports the user's choice back
 * through OnActionListener. When locationtype is "1", the constructor starts one asynchronous
 * native ad request chosen by adType. Whichever SDK callback fires later fills iv_banner and wires
 * its click. Otherwise the banner comes from the packet's first picture and the sender's name is
 * shown. Ad callbacks store the loaded image URL in packetModel.adPicture, so the listener sees it
 * with ACTION_OPEN only if the ad arrived before the tap.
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

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.iflytek.cloud.SpeechUtility
import com.iflytek.voiceads.AdError
import com.iflytek.voiceads.IFLYNativeAd
import com.iflytek.voiceads.IFLYNativeListener
import com.iflytek.voiceads.NativeADDataRef
import com.galribex.interfaces.AdViewNativeListener
import com.galribex.manager.AdViewNativeManager
import com.galribex.natives.NativeAdInfo
import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.logger.Logger
import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.PacketModel
import com.veldezo.youxi.utils.TTAdManagerHolder
import com.veldezo.youxi.utils.UriUtils

/**
 * 抢红包弹窗
 *
 */
@SuppressLint("InflateParams")
class RushPacketOtherPopupWindow(val context: Context, val packetModel: PacketModel, private val onActionListener: OnActionListener) : PopupWindow(), IFLYNativeListener, AdViewNativeListener {

    /**
     * Lazy, so the AdViewNativeManager singleton is fetched only when the ad branch actually
     * reaches one of its requestAd calls.
     */
    private val mAdViewNative:AdViewNativeManager by lazy {
        AdViewNativeManager.getInstance(context)
    }
    /**
     * Root of the inflated layout; every view lookup goes through it, including lookups made later
     * inside ad SDK callbacks.
     */
    private val mMenuView: View

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mMenuView = inflater.inflate(R.layout.pop_rush_packet_other, null)

        this.contentView = mMenuView
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isFocusable = true
        this.animationStyle = R.style.AppTheme_PopStyle

        // Only the exact string "1" selects the ad path; any other value shows the packet's own
        // picture and sender. "csj" and "voiceads" use their own loaders, while "adview", "qq" and
        // every unrecognized adType make the same AdViewNativeManager request, answered in
        // onAdRecieved.
        if (packetModel.locationtype == "1"){
            when(packetModel.adType){
                "csj" -> loadTTAd()
                "voiceads" -> loadVoiceAds()
                "adview"->{
                    mAdViewNative.requestAd(context, "YOUR_ADVIEW_APP_KEY", this)
                }
                "qq"->{
                    mAdViewNative.requestAd(context, "YOUR_ADVIEW_APP_KEY", this)
                }
                else -> mAdViewNative.requestAd(context, "YOUR_ADVIEW_APP_KEY", this)
            }

            mMenuView.findViewById<TextView>(R.id.tv_name).text = "抢到一个广告红包"
        }else {
            // Reads the first element of pictures, so an empty list throws here while the popup is
            // being constructed.
            val uri = UriUtils.buildUriAppendWithScheme(packetModel.pictures[0])
            Picasso.get().load(uri)
                    .placeholder(R.color.primary)
                    .into(mMenuView.findViewById<RoundedImageView>(R.id.iv_banner))

            mMenuView.findViewById<TextView>(R.id.tv_name).text = (packetModel.username + "发了一个红包")
        }

        mMenuView.findViewById<ImageView>(R.id.layout_open).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ACTION_OPEN is sent before dismiss(), and the overridden dismiss() then sends
                // ACTION_CLOSE, so one tap delivers both actions in that order.
                onActionListener.onAction(ACTION_OPEN, packetModel)
                dismiss()
            }
        })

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

    /**
     * Creates the ad loader from the content view's context, which is the context that inflated
     * mMenuView. An error is only logged, so the banner keeps whatever the layout shows.
     */
    private fun loadTTAd() {
        val adNative = TTAdManagerHolder.get()
                .createAdNative(contentView.context)
        val adSlot = AdSlot.Builder()
                .setCodeId("YOUR_CSJ_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(2)
                .build()
        adNative.loadNativeAd(adSlot, object : TTAdNative.NativeAdListener{
            override fun onError(code: Int, msg: String?) {
                Logger.i("${code} ---  ${msg}")
            }

            // Uses only the first ad, and loads its first image only when the image list is
            // non-empty.
            override fun onNativeAdLoad(ads: MutableList<TTNativeAd>?) {
                if (ads != null && ads.isNotEmpty()){
                    val ad = ads[0]
                    if (ad.imageList != null &&  ad.imageList.isNotEmpty()){
                        Picasso.get().load(ad.imageList[0].imageUrl)
                                .into(mMenuView.findViewById<RoundedImageView>(R.id.iv_banner))
                    }
                    // Registers layout_pop as the ad container and the banner as the clickable
                    // view, so the SDK handles clicks and impressions itself; the listener below
                    // only logs them.
                    ad.registerViewForInteraction(mMenuView.findViewById<RelativeLayout>(R.id.layout_pop),
                            mMenuView.findViewById<RoundedImageView>(R.id.iv_banner), object : TTNativeAd.AdInteractionListener{
                        override fun onAdClicked(p0: View?, p1: TTNativeAd?) {
                            Logger.i("onAdClicked")
                        }

                        override fun onAdShow(p0: TTNativeAd?) {
                            Logger.i("onAdShow")
                        }

                        override fun onAdCreativeClick(p0: View?, p1: TTNativeAd?) {
                            Logger.i("onAdCreativeClick")
                        }

                    })
                }
            }
        })
    }

    private fun loadVoiceAds() {
        // The speech utility is initialized with an "appid=" parameter string before the ad object
        // is created. Results come back to onADLoaded or onAdFailed on this class.
        SpeechUtility.createUtility(context.applicationContext, "appid=" + "YOUR_IFLYTEK_APP_ID")
        val adNative = IFLYNativeAd(context, "YOUR_IFLYTEK_AD_UNIT_ID", this)
        adNative.setParameter("download_alert", "true")
        adNative.setParameter("debug_mode", "true")
        adNative.loadAd(1)
    }

    override fun onADLoaded(lst: MutableList<NativeADDataRef>?) {
        // lst is asserted non-null, so a null list throws instead of reaching the log branch.
        if (lst!!.size > 0) {
            val adItem = lst[0]
            val imgUrl = adItem.image
            Logger.i("onADLoaded = " + imgUrl)
            // The URL is stored on packetModel and shown only when non-empty. The click handler
            // below is attached regardless, forwarding banner taps to adItem.onClicked.
            if (imgUrl.isNotEmpty()){
                packetModel.adPicture = imgUrl
                Picasso.get().load(imgUrl).into(mMenuView.findViewById<RoundedImageView>(R.id.iv_banner))
            }
            mMenuView.findViewById<RoundedImageView>(R.id.iv_banner)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            adItem.onClicked(mMenuView.findViewById<RoundedImageView>(R.id.iv_banner))
                        }
                    })
        } else {
            Logger.i("AD_DEMO NOADReturn")
        }
    }

    override fun onAdFailed(errorMessage: String?) {
        Logger.e("onNativeAdReceiveFailed = " + errorMessage)
    }
    /**
     * The AdError overload and the status, confirm and cancel callbacks are interface requirements
     * and do nothing here.
     */
    override fun onAdFailed(adError: AdError?) {}
    override fun onAdStatusChanged(adId: String?, errorCode: Int) {}

    override fun onConfirm() {

    }

    override fun onCancel() {

    }

    /**
     * Handles AdViewNativeManager results; it takes the first ad's iconUrl as the banner image
     * rather than a larger creative.
     */
    override fun onAdRecieved(adId: String?, nativeAdList: ArrayList<NativeAdInfo>?) {
        if (null != nativeAdList && !nativeAdList.isEmpty()) {
            val nativeAdInfo = nativeAdList[0]
            val imageUrl = nativeAdInfo.iconUrl
            Logger.i("onNativeAdReceived = " + imageUrl + " ")
            if (imageUrl.isNotEmpty()){
                packetModel.adPicture = imageUrl
                Picasso.get().load(imageUrl)
                        .into(mMenuView.findViewById<RoundedImageView>(R.id.iv_banner))
            }
            mMenuView.findViewById<RoundedImageView>(R.id.iv_banner)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Forwards the tap with the fixed coordinates 50, 50 instead of the
                            // real touch position.
                            nativeAdInfo.onClick(mMenuView.findViewById<RoundedImageView>(R.id.iv_banner),50,50)
                        }
                    })

        }
    }
    /**
     * Every path that calls dismiss() emits ACTION_CLOSE with a null packet, including the
     * dismissal that follows ACTION_OPEN.
     */
    override fun dismiss() {
        super.dismiss()
        onActionListener.onAction(ACTION_CLOSE, null)
    }
    companion object {

        /**
         * Prefixed with this class name, so they differ from RushPacketUserPopupWindow's constants
         * with the same suffixes.
         */
        val ACTION_OPEN = "RushPacketOtherPopupWindow.ACTION_OPEN"
        val ACTION_CLOSE = "RushPacketOtherPopupWindow.ACTION_CLOSE"
    }
}
