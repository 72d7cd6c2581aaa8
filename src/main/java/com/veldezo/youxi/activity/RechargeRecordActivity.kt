/*
 * Shows a paged list of recharge records, with pull-to-refresh to reload and scroll-to-end to
 * append. Both gestures and the first load go through getUserRechargeRecord, which passes
 * isRefresh to UserPresenter. The isRefresh flag decides whether the returned rows replace the
 * list or extend it. The mate paging fields then decide whether the list may request another page.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.DataProvider3
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.RechargeRecordModel
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.widget.NestedScrollSwipeRefreshLayout
import com.veldezo.youxi.widget.ScalableRecyclerView
import com.veldezo.youxi.widget.SimpleDividerItemDecoration

import me.drakeet.multitype.MultiTypeAdapter

class RechargeRecordActivity : BaseActivity() {
    private val mUserPresenter: UserPresenter by lazy { UserPresenter(this) }
    private val mMultiTypeAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        findViewById<TextView>(R.id.tv_toolbar_title).text = "充值记录"

        // Registering RechargeRecordModel lets the MultiTypeAdapter bind each returned record with
        // DataProvider3.
        mMultiTypeAdapter.register(RechargeRecordModel::class.java, DataProvider3())
        findViewById<ScalableRecyclerView>(R.id.recycler_view).adapter = mMultiTypeAdapter
        findViewById<ScalableRecyclerView>(R.id.recycler_view).addItemDecoration(SimpleDividerItemDecoration(this))

        findViewById<ScalableRecyclerView>(R.id.recycler_view).setOnAppendableListener {
            getUserRechargeRecord(false)
        }

        findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).setOnRefreshListener {
            getUserRechargeRecord()
        }

        // Until the first response arrives, only the progress spinner is shown and the list
        // container stays hidden.
        findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE

        getUserRechargeRecord()
    }

    /**
     * true replaces the current rows; false appends them for scroll-to-end loading.
     */
    private fun getUserRechargeRecord(isRefresh: Boolean = true) {
        // Runs on both success and error, so the list is revealed and the spinner and refresh
        // indicator are stopped in every case.
        mUserPresenter.getUserRechargeRecord(isRefresh).doOnTerminate {
            findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE

            findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).isRefreshing = false
        }.subscribe({
            if (it.list == null) {
                // A null list clears the view only when mate.page is 1. An empty later page keeps
                // the rows already loaded.
                if (it.mate.page == 1) {
                    findViewById<ScalableRecyclerView>(R.id.recycler_view).clear()
                }
            } else {
                if (isRefresh) {
                    findViewById<ScalableRecyclerView>(R.id.recycler_view).resetList(it.list)
                } else {
                    findViewById<ScalableRecyclerView>(R.id.recycler_view).appendList(it.list)
                }
            }

            // More pages remain while the rows covered so far are fewer than count. With pageSize
            // 10 and count 25, page 2 gives 20 < 25, so loading is re-enabled. Page 3 gives 30 ≥
            // 25, so loading stops.
            if (it.mate.page * it.mate.pageSize < it.mate.count) {
                findViewById<ScalableRecyclerView>(R.id.recycler_view).resetLoadState()
            } else {
                findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()
            }
        }) {
            // Failures are passed to ExceptionHandler. The spinners were already cleared by
            // doOnTerminate.
            ExceptionHandler.capture(this, it)
        }
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, RechargeRecordActivity::class.java)
            context.startActivity(starter)
        }
    }
}
