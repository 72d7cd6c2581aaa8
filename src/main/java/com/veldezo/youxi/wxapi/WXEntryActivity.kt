package com.veldezo.youxi.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat calls back here after a login or a share. A granted login hands its code to the waiting
 * WelcomeActivity / BindingActivity through the ACTION_WECHAT_LOGIN broadcast; every result closes
 * this screen.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val mWeiXinAPI: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(applicationContext, "YOUR_WECHAT_APP_ID", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!mWeiXinAPI.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!mWeiXinAPI.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            sendBroadcast(Intent("com.veldezo.youxi.ACTION_WECHAT_LOGIN").putExtra("code", resp.code))
        }
        finish()
    }
}
