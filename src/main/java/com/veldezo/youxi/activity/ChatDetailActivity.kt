/*
 * Shows one chat's details from a parcelable LocalChatModel: a banner from its logo path, its
 * intro text and its QR code image. Callers launch it through start(), which stores the model
 * under KEY_DATA, and the lazy property reads it back on first use. All view wiring runs in
 * onContentChanged, which setContentView in onCreate triggers. Tapping the QR image overlays a
 * ChatQRFragment given the same QR path.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.fragment.ChatQRFragment
import com.veldezo.youxi.model.LocalChatModel
import com.veldezo.youxi.utils.UIUtils
import com.veldezo.youxi.utils.UriUtils

class ChatDetailActivity: BaseActivity() {

    /**
     * First read happens inside onContentChanged, after the launching intent is already attached.
     */
    private val mLocalChatModel: LocalChatModel by lazy{ intent.getParcelableExtra<LocalChatModel>(KEY_DATA)}
    companion object{
        private var KEY_DATA: String = "KEY_DATA"

        fun start(context: Context, data: LocalChatModel){
            val intent = Intent(context, ChatDetailActivity::class.java).apply {
                putExtra(KEY_DATA, data)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_detail)
    }

    /**
     * Called again each time a content view is set, so every call rebinds the listeners and
     * reloads both images.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Push the header below the status bar
            val headLayout =
                findViewById<RelativeLayout>(R.id.layout_header)
            headLayout.setPadding(
                0,
                UIUtils.getStatusBarHeight(this),
                0, 0
            )
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_qr).setOnClickListener {
            val fragTran = supportFragmentManager.beginTransaction()
            fragTran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            val fragment =
                ChatQRFragment()
            val bundle = Bundle()
            // ChatQRFragment reads the path from its arguments under this key.
            bundle.putString("KEY_QRCODE", mLocalChatModel.chat_qrcode_path)
            fragment.arguments = bundle
            // Adding instead of replacing keeps the detail views underneath, and the back stack
            // entry lets Back remove only the fragment.
            fragTran.add(
                R.id.layout_view_chat_detail,
                fragment
            )
            fragTran.addToBackStack(null)
            fragTran.commit()
        }
        val tvIntro = findViewById<TextView>(R.id.tv_intro)
        tvIntro.text = mLocalChatModel.chatIntro

        // fit() scales to the view's measured size, and the primary color shows until loading
        // finishes.
        Picasso.get().load(
            UriUtils.buildUriAppendWithScheme(mLocalChatModel.chat_logo_path)
        ).placeholder(R.color.primary)
            .fit()
            .centerCrop()
            .into(findViewById<ImageView>(R.id.iv_banner))

        Picasso.get().load(
            UriUtils.buildUriAppendWithScheme(mLocalChatModel.chat_qrcode_path)
        ).placeholder(R.color.primary)
            .fit()
            .into(
                findViewById<ImageView>(R.id.iv_qr)
            )
    }
}
