/*
 * Shows one shop's details, passed in as a Parcelable extra: two text fields, a three-column grid
 * of shop pictures, and an icon and banner loaded with Picasso. start() puts the model into the
 * launching intent, and the lazy property reads it back on first use. All view setup happens in
 * onContentChanged, which runs once setContentView has inflated the layout, so the synthetic views
 * exist there.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.ShopPictureProvider
import com.veldezo.youxi.model.LocalShopModel
import com.veldezo.youxi.utils.UIUtils
import com.veldezo.youxi.utils.UriUtils

import kotlinx.android.synthetic.main.activity_shop_detail.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class ShopDetailActivity: BaseActivity() {

  companion object {
    /**
     * Key shared by start(), which writes the model, and mLocalShopModel, which reads it back.
     */
    private val KEY_DATA = "KEY_DATA"

    fun start(context: Context, data: LocalShopModel) {
      val intent = Intent(context, ShopDetailActivity::class.java)
      intent.putExtra(KEY_DATA, data)
      context.startActivity(intent)
    }
  }

  /**
   * Read on first access, so it depends on the activity having been launched through
   * start().
   */
  private val mLocalShopModel: LocalShopModel by lazy {
    intent.getParcelableExtra<LocalShopModel>(KEY_DATA)
  }

  private val mItems: Items by lazy {
    Items()
  }

  private val mMultiTypeAdapter: MultiTypeAdapter by lazy {
    MultiTypeAdapter(mItems)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_shop_detail)

  }

  override fun onContentChanged() {
    super.onContentChanged()

    // Pads the header by the status bar height so its content sits below the status bar area.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      layout_header.setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0)
    }

    iv_back.setOnClickListener {
      finish()
    }

    tv_shop_activity_explain.text = mLocalShopModel.contentExplain
    tv_shop_intro.text = mLocalShopModel.shopIntro

    // Each picture entry is added to mItems as a String, so String items are bound by
    // ShopPictureProvider; registration must precede adapter binding.
    mMultiTypeAdapter.register(String::class.java, ShopPictureProvider())

    val layoutManager = GridLayoutManager(this, 3)
    recycler_view.layoutManager = layoutManager
    recycler_view.adapter = mMultiTypeAdapter
    // Turns off the grid's own nested scrolling so it moves together with the enclosing
    // scroll_view.
    recycler_view.isNestedScrollingEnabled = false

    mItems.addAll(mLocalShopModel.shopPictures)

    mMultiTypeAdapter.notifyDataSetChanged()

    // Filling the list may scroll the view down; reset to the top once laid out
    scroll_view.post {
      scroll_view.scrollTo(0, 0)
    }

    val iconUri = UriUtils.buildUriAppendWithScheme(mLocalShopModel.shop_ico)
    val backgroundUri = UriUtils.buildUriAppendWithScheme(mLocalShopModel.shop_background)
    // Color resource shown as the placeholder until each image has loaded.
    val primary = R.color.primary

    Picasso.get().load(iconUri).fit().centerCrop().placeholder(primary).into(iv_avatar)
    Picasso.get().load(backgroundUri).fit().centerCrop().placeholder(primary).into(iv_banner)
  }


}
