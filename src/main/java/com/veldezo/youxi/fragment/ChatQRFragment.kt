/*
 * Shows a group QR code image loaded from a string passed in the arguments under KEY_QRCODE. A
 * back button hands off to the activity's own back handling.
 */
package com.veldezo.youxi.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.utils.UriUtils

import kotlinx.android.synthetic.main.fragment_chat_qr.*

/**
 * 群二维码 Fragment
 */
class ChatQRFragment : BaseFragment() {

    // Read once, on first access; it is null when the arguments or the key are missing.
    private val mQrcode by lazy { arguments?.getString(KEY_QRCODE) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_chat_qr, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        iv_back.setOnClickListener {
            activity!!.onBackPressed()
        }

        // UriUtils turns the string into a Uri; the primary colour shows while loading, and fit
        // scales the image to iv_qr's size.
        Picasso.get().load(UriUtils.buildUriAppendWithScheme(mQrcode))
            .placeholder(R.color.primary)
            .fit()
            .into(iv_qr)
    }

    companion object {
        /**
         * Callers must put the QR string in the arguments under this key.
         */
        const val KEY_QRCODE = "KEY_QRCODE"
    }
}
