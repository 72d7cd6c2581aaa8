/*
 * Shows a local-life screen with four category tiles and a paged list that holds either shop items
 * or chat items from LocalPresenter, with a toggle to switch between them. Each tile opens
 * ActivityListActivity with its own type constant. onViewCreated registers both item types on one
 * MultiTypeAdapter, sends pull-to-refresh and scroll-to-end to loadData, and starts the first
 * load. loadData picks the presenter call from isNearlyShop, then either replaces or appends the
 * list and decides whether more pages remain. onDestroyView disposes any pending load before the
 * view goes away.
 */
package com.veldezo.youxi.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.veldezo.youxi.R
import com.veldezo.youxi.activity.ActivityListActivity
import com.veldezo.youxi.adapter.NearlyChatProvider
import com.veldezo.youxi.adapter.NearlyShopProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.LocalChatModel
import com.veldezo.youxi.model.LocalShopModel
import com.veldezo.youxi.presenter.LocalPresenter

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_local_life.view.*

import me.drakeet.multitype.MultiTypeAdapter

class LocalLifeFragment : BaseFragment() {

    /**
     * Lazy, so context!! is read only on first use, which is the first loadData call from
     * onViewCreated, after the fragment is attached.
     */
    private val mLocalPresenter by lazy { LocalPresenter(context!!) }
    private val mMultiTypeAdapter by lazy { MultiTypeAdapter() }
    /**
     * Chooses which presenter call loadData makes: true loads shops and false loads chats;
     * layout_change_type flips it.
     */
    private var isNearlyShop = true

    // The load in flight; a new first-page load or the view's end cancels it, so a late answer
    // never reaches the other list or a view that is gone.
    private var mLoad: Disposable? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With both model classes registered, one adapter can show whichever list is loaded, and
        // each item is bound by the provider registered for its class.
        mMultiTypeAdapter.register(LocalShopModel::class.java, NearlyShopProvider())
        mMultiTypeAdapter.register(LocalChatModel::class.java, NearlyChatProvider())
        requireView().recycler_view.adapter = mMultiTypeAdapter
        // Paging stays off until the first page answers; resetLoadState turns it back on only
        // while more items remain.
        requireView().recycler_view.stopLoading()
        requireView().recycler_view.setOnAppendableListener {
            loadData(false)
        }

        requireView().layout_swipe_refresh.setOnRefreshListener {
            loadData(true)
        }

        requireView().layout_swipe_refresh.isRefreshing = false

        requireView().layout_local_food.setOnClickListener {
            ActivityListActivity.start(context!!, ActivityListActivity.TYPE_FOOD)
        }

        requireView().layout_local_movie.setOnClickListener {
            ActivityListActivity.start(context!!, ActivityListActivity.TYPE_MOVIE)
        }

        requireView().layout_local_shop.setOnClickListener {
            ActivityListActivity.start(context!!, ActivityListActivity.TYPE_SHOP)
        }

        requireView().layouy_local_supermarket.setOnClickListener {
            ActivityListActivity.start(context!!, ActivityListActivity.TYPE_SUPERMARKET)
        }

        requireView().layout_change_type.setOnClickListener {
            // Both branches clear the list and show the progress bar before a refresh, so items of
            // the other type are not shown while the new list loads.
            isNearlyShop = !isNearlyShop
            if (isNearlyShop) {
                requireView().tv_select.text = getString(R.string.nearly_shop)
                requireView().tv_unselect.text = getString(R.string.nearly_chat)
                requireView().progressbar.visibility = View.VISIBLE
                requireView().recycler_view.clear()
                loadData(true)
            } else {
                requireView().tv_select.text = getString(R.string.nearly_chat)
                requireView().tv_unselect.text = getString(R.string.nearly_shop)
                requireView().progressbar.visibility = View.VISIBLE
                requireView().recycler_view.clear()
                loadData(true)
            }

        }

        requireView().progressbar.visibility = View.VISIBLE
        loadData(true)
    }

    private fun loadData(isRefresh: Boolean) {
        val observable = if (isNearlyShop) {
            mLocalPresenter.shops(isRefresh, "")
        } else {
            mLocalPresenter.chats(isRefresh)
        }

        // Only a first-page load cancels the previous one; an append leaves any earlier load
        // running.
        if (isRefresh) mLoad?.dispose()
        // doOnTerminate runs on both success and error, so the spinner and refresh indicator clear
        // either way. It does not run after dispose, so no view is touched once onDestroyView has
        // run.
        mLoad = observable.doOnTerminate {
            requireView().progressbar.visibility = View.GONE
            requireView().layout_swipe_refresh.isRefreshing = false
            requireView().layout_swipe_refresh.visibility = View.VISIBLE
        }.subscribe({
            // A refresh replaces the list and scrolls to the top; an append adds the new page
            // after the existing items.
            if (isRefresh) {
                requireView().recycler_view.resetList(it.data)
                requireView().recycler_view.scrollToPosition(0)
            } else {
                requireView().recycler_view.appendList(it.data)
            }

            // keep paging while fewer items than the total have been loaded
            if (it.mate.pageSize * it.mate.page < it.mate.count) {
                // With pageSize 20 and count 45, page 2 gives 40 < 45 and paging stays on; page 3
                // gives 60, so stopLoading runs.
                requireView().recycler_view.resetLoadState()
            } else {
                requireView().recycler_view.stopLoading()
            }
        }, {
            // Errors go to ExceptionHandler.capture and the list keeps its current items.
            ExceptionHandler.capture(context, it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_life, container, false)
    }

    override fun onDestroyView() {
        mLoad?.dispose()
        super.onDestroyView()
    }

}
