/*
 * Shows the user's invite records as a paged list of ShareItem rows, loaded through UserPresenter,
 * with pull-to-refresh and load-more on scroll. Once the layout is set, onContentChanged wires the
 * adapter and listeners, hides the list behind a progress bar and starts the first load.
 * shareItems either replaces or appends a page, then uses the page metadata to decide whether more
 * pages can be requested.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.DataProvider2
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.ShareItem
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.widget.SimpleDividerItemDecoration

import kotlinx.android.synthetic.main.activity_invite_record.*

import me.drakeet.multitype.MultiTypeAdapter

class InviteRecordActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InviteRecordActivity::class.java))
        }
    }

    private val mMultiTypeAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
    private val mUserPresenter: UserPresenter by lazy { UserPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_record)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tv_toolbar_title.text = getString(R.string.invite_record)
        mMultiTypeAdapter.register(ShareItem::class.java, DataProvider2())
        recycler_view.adapter = mMultiTypeAdapter

        recycler_view.addItemDecoration(SimpleDividerItemDecoration(this))
        // Scrolling to the end passes false, so the next page is appended instead of replacing the
        // list.
        recycler_view.setOnAppendableListener { shareItems(false) }
        layout_swipe_refresh.setOnRefreshListener { shareItems() }
        layout_swipe_refresh.visibility = View.GONE
        progressbar.visibility = View.VISIBLE

        shareItems()
    }

    private fun shareItems(isRefresh: Boolean = true) {
        mUserPresenter.shareItems(isRefresh)
                .doOnTerminate {
                    // Runs on both success and error, so the first load always swaps the progress
                    // bar for the list and stops the refresh spinner.
                    layout_swipe_refresh.visibility = View.VISIBLE
                    layout_swipe_refresh.isRefreshing = false
                    progressbar.visibility = View.GONE
                }
                .subscribe({
                    // Null data empties the list on a refresh; on an append it keeps the rows
                    // shown and only ends the paging below.
                    if (it.data == null) {
                        if (isRefresh) recycler_view.clear()
                    } else if (isRefresh) {
                        recycler_view.resetList(it.data!!)
                    } else {
                        recycler_view.appendList(it.data!!)
                    }
                    // A short page means the end: count 7 with pageSize 10 stops loading, while
                    // count 10 resets the load state so scrolling can fetch again.
                    if (it.meta!!.count < it.meta!!.pageSize) {
                        recycler_view.stopLoading()
                    } else {
                        recycler_view.resetLoadState()
                    }
                }, {
                    ExceptionHandler.capture(this, it)
                })
    }
}
