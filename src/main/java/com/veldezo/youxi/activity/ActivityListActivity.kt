/*
 * Lists local shops for one category chosen by the caller. start puts a type constant into the
 * intent. onContentChanged maps that type to a title and icon, wires the adapter, hides the list
 * behind a progress bar and asks for the first page. shops sends the shown title to the presenter
 * and fills or extends the list from the response. It then uses the paging metadata to decide
 * whether more pages may load, and swaps the progress bar back for the list whenever the request
 * ends.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.ActivityProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.LocalShopModel
import com.veldezo.youxi.presenter.LocalPresenter
import com.veldezo.youxi.utils.UIUtils
import com.veldezo.youxi.widget.ScalableRecyclerView

import me.drakeet.multitype.MultiTypeAdapter

class ActivityListActivity: BaseActivity() {
    companion object {
        private const val KEY_TYPE = "KEY_TYPE"
        /**
         * These are the category values start accepts. Any other value leaves the title and icon
         * as the layout defines them.
         */
        const val TYPE_FOOD = "TYPE_FOOD"
        const val TYPE_SHOP = "TYPE_SHOP"
        const val TYPE_SUPERMARKET = "TYPE_SUPERMARKET"
        const val TYPE_MOVIE = "TYPE_MOVIE"
        fun start(context: Context, type: String) {
            context.startActivity(Intent(context, ActivityListActivity::class.java).apply {
                putExtra(KEY_TYPE, type)
            })
        }
    }

    private val mType by lazy {
        intent.getStringExtra(KEY_TYPE)
    }

    private val mMultiTypeAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }
    private val mLocalPresenter: LocalPresenter by lazy {
        LocalPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_list)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On Lollipop and later the header is padded by the status bar height, so its content sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<RelativeLayout>(R.id.layout_header).setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // This must run before shops, since the request's filter is the title text set here, not
        // mType itself.
        when (mType) {
            TYPE_FOOD -> {
                findViewById<TextView>(R.id.tv_type).text = getString(R.string.food)
                findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_life_food_2)
            }
            TYPE_SHOP -> {
                findViewById<TextView>(R.id.tv_type).text = getString(R.string.shop)
                findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_life_shop_2)
            }
            TYPE_MOVIE -> {
                findViewById<TextView>(R.id.tv_type).text = getString(R.string.movie)
                findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_life_movie_2)
            }
            TYPE_SUPERMARKET -> {
                findViewById<TextView>(R.id.tv_type).text = getString(R.string.supermarket)
                findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_life_supermarket_2)
            }
        }

        // Rows whose item is a LocalShopModel are drawn by ActivityProvider.
        mMultiTypeAdapter.register(LocalShopModel::class.java, ActivityProvider())
        findViewById<ScalableRecyclerView>(R.id.recycler_view).adapter = mMultiTypeAdapter
        findViewById<ScalableRecyclerView>(R.id.recycler_view).setOnAppendableListener {
        }
        findViewById<ScalableRecyclerView>(R.id.recycler_view).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        shops(true)
    }

    private fun shops(isRefresh: Boolean) {
        mLocalPresenter.shops(isRefresh, findViewById<TextView>(R.id.tv_type).text.toString())
                .doOnTerminate {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    findViewById<ScalableRecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                }
                .subscribe({ response ->
                    if (response.data == null) {
                        // A null data list empties the view, even when the call was an append.
                        findViewById<ScalableRecyclerView>(R.id.recycler_view).clear()
                    } else {
                        // A refresh replaces the rows and jumps back to the top. Otherwise the new
                        // page is added after the existing rows.
                        if (isRefresh) {
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).resetList(response.data)
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
                        } else {
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).appendList(response.data)
                        }
                    }
                    val mate = response.mate
                    // More pages remain while the rows covered so far are fewer than the total.
                    // With pageSize 10 and count 25, page 2 gives 20 < 25, so loading stays
                    // enabled. Page 3 gives 30, so loading stops.
                    if (mate.pageSize * mate.page < mate.count) {
                        findViewById<ScalableRecyclerView>(R.id.recycler_view).resetLoadState()
                    } else {
                        findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()
                    }
                }, { e ->
                    ExceptionHandler.capture(this, e)
                })
    }
}
