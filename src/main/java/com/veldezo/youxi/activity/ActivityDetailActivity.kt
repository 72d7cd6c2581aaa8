/*
 * Shows one local activity that the caller passes in as a parcelable model. start packs the model
 * into the launching intent, and the lazy property unpacks it on first use. onContentChanged runs
 * once setContentView has inflated the layout, and fills the toolbar, both images and the
 * explanation text from that model.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.model.LocalActivityModel
import com.veldezo.youxi.utils.UriUtils

class ActivityDetailActivity: BaseActivity() {
    companion object {
        private var KEY_DATA = "KEY_DATA"
        fun start(context: Context, data: LocalActivityModel) {
            context.startActivity(Intent(context, ActivityDetailActivity::class.java).apply {
                putExtra(KEY_DATA, data)
            })
        }
    }

    /**
     * Read only when first touched in onContentChanged. The extra must be set, because casting a
     * missing value to the non-null model type throws.
     */
    private val mLocalActivityModel by lazy {
        intent.getParcelableExtra(KEY_DATA) as LocalActivityModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_detail)
    }

    override fun onContentChanged() {
        super.onContentChanged()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Both the avatar and the banner are built from the model's cover, and each shows the
        // primary color while it loads.
        val avatarUri = UriUtils.buildUriAppendWithScheme(mLocalActivityModel.cover)
        val bannerUri = UriUtils.buildUriAppendWithScheme(mLocalActivityModel.cover)
        Picasso.get().load(avatarUri).fit().centerCrop().placeholder(R.color.primary).into(
                findViewById<ImageView>(R.id.iv_avatar))
        Picasso.get().load(bannerUri).fit().centerCrop().placeholder(R.color.primary).into(
                findViewById<ImageView>(R.id.iv_banner))
        findViewById<TextView>(R.id.tv_shop_activity_explain).text = mLocalActivityModel.content
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }


}
