/*
 * Shows a screen with two tabs, recent orders and newest activities, that share one recycler view
 * and one adapter. Clicking a tab sets mType and reloads, and loadData picks a presenter by mType
 * and fills the list from its response. Pull-to-refresh reloads the first page and scrolling to
 * the end appends the next one. A response with fewer items than its page size marks the list as
 * fully loaded.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.ActivityProvider2
import com.veldezo.youxi.adapter.NearlyOrderProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.LocalActivityModel
import com.veldezo.youxi.model.OrderModel
import com.veldezo.youxi.presenter.LocalPresenter
import com.veldezo.youxi.presenter.OrderPresenter

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_other.*

import me.drakeet.multitype.MultiTypeAdapter

class OtherActivity : BaseActivity() {

    companion object {
        /**
         * The intent carries no extras, so the screen always opens on tab 0.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, OtherActivity::class.java))
        }
    }

    // 0: nearly orders, 1: newest activities
    private var mType: Int = 0

    /**
     * One adapter is registered for both row types, so switching tabs only changes the list
     * contents, not the adapter.
     */
    private val mMultiTypeAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }

    private val mOrderPresenter: OrderPresenter by lazy { OrderPresenter(this) }
    private val mLocalPresenter: LocalPresenter by lazy { LocalPresenter(this) }

    // The load in flight; a new first-page load cancels it, so a late answer of another tab
    // never reaches the list.
    private var mLoad: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other)
    }

    /**
     * This runs once setContentView in onCreate has set the layout, so all view wiring happens
     * here, after the views exist.
     */
    override fun onContentChanged() {
        super.onContentChanged()

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        tv_toolbar_title.text = getString(R.string.other)

        // This tab is highlighted and the other grayed before a refreshing reload; the old tab's
        // rows stay visible until the new response replaces them.
        tv_nearly_order.setOnClickListener {
            tv_nearly_order.setTextColor(ContextCompat.getColor(this, R.color.text_primary))
            tv_newest_activity.setTextColor(ContextCompat.getColor(this, R.color.text_gray))
            layout_tab.setBackgroundResource(R.drawable.bg_other_pick_1)

            mType = 0
            loadData()
        }

        tv_newest_activity.setOnClickListener {
            tv_newest_activity.setTextColor(ContextCompat.getColor(this, R.color.text_primary))
            tv_nearly_order.setTextColor(ContextCompat.getColor(this, R.color.text_gray))
            layout_tab.setBackgroundResource(R.drawable.bg_other_pick_2)

            mType = 1
            loadData()
        }

        // Rows are matched by class, so OrderModel items use NearlyOrderProvider and
        // LocalActivityModel items use ActivityProvider2.
        mMultiTypeAdapter.register(OrderModel::class.java, NearlyOrderProvider())
        mMultiTypeAdapter.register(LocalActivityModel::class.java, ActivityProvider2())

        recycler_view.adapter = mMultiTypeAdapter

        // The end-of-list callback passes isRefresh = false, so the next page is appended after
        // the existing rows.
        recycler_view.setOnAppendableListener {
            loadData(false)
        }

        layout_swipe_refresh.setOnRefreshListener {
            loadData()
        }

        // Only the progress bar shows until the first request ends; doOnTerminate then swaps them
        // back.
        layout_swipe_refresh.visibility = View.GONE

        progressbar.visibility = View.VISIBLE

        loadData()
    }

    /**
     * The source is chosen by mType at call time, and the default isRefresh = true makes a result
     * replace the list.
     */
    private fun loadData(isRefresh: Boolean = true) {
        if (isRefresh) mLoad?.dispose()
        if (mType == 0) {
            mLoad = mOrderPresenter
                    .orderList(isRefresh, 0)
                    .doOnTerminate {
                        layout_swipe_refresh.visibility = View.VISIBLE
                        progressbar.visibility = View.GONE

                        layout_swipe_refresh.isRefreshing = false
                    }
                    .subscribe({
                        // Null data empties the list; otherwise a refresh replaces the rows and
                        // paging appends them.
                        if (it.data == null) {
                            recycler_view.clear()
                        } else if (isRefresh) {
                            recycler_view.resetList(it.data)
                        } else {
                            recycler_view.appendList(it.data)
                        }

                        // A short page is treated as the last one: with pageSize 20, a count of 7
                        // calls stopLoading, while a count of 20 calls resetLoadState so the next
                        // scroll loads again.
                        if (it.meta.count < it.meta.pageSize) {
                            recycler_view.stopLoading()
                        } else {
                            recycler_view.resetLoadState()
                        }
                    }, { ExceptionHandler.capture(this, it) })
        } else {
            // The activities branch handles the response the same way, but its presenter receives
            // only isRefresh.
            mLoad = mLocalPresenter
                    .activitys(isRefresh)
                    .doOnTerminate {
                        layout_swipe_refresh.visibility = View.VISIBLE
                        layout_swipe_refresh.isRefreshing = false
                        progressbar.visibility = View.GONE
                    }
                    .subscribe({
                        if (it.data == null) {
                            recycler_view.clear()
                        } else if (isRefresh) {
                            recycler_view.resetList(it.data)
                        } else {
                            recycler_view.appendList(it.data)
                        }

                        if (it.meta.count < it.meta.pageSize) {
                            recycler_view.stopLoading()
                        } else {
                            recycler_view.resetLoadState()
                        }
                    }, { ExceptionHandler.capture(this, it) })
        }
    }

    private fun initData2(isRefresh: Boolean = true) {
        mLocalPresenter.activitys(isRefresh)
                .subscribe({

                }, { ExceptionHandler.capture(this, it) })
    }
}
