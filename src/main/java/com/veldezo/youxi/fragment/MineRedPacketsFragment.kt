/*
 * Shows red packet lists for the user held in UserStore in four tabs, with that user's avatar,
 * name and money balance above them. Tapping a tab stores its number in mType, restyles the tab
 * strip and calls loadData. loadData cancels any first-page load still running and asks
 * PacketPresenter for the matching list. Each answer fills or extends the ScalableRecyclerView and
 * uses the page metadata to decide whether more pages can follow. It then chains into
 * UserPresenter.info so the balance is refreshed with every page. The list's append callback loads
 * the next page, swipe-to-refresh reloads the first, and onDestroyView cancels whatever mLoad
 * holds.
 */
package com.veldezo.youxi.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.activity.BaseActivity
import com.veldezo.youxi.adapter.RedPacketProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.Packet2Model
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.UIUtils
import com.veldezo.youxi.utils.UriUtils
import com.veldezo.youxi.widget.NestedScrollSwipeRefreshLayout
import com.veldezo.youxi.widget.ScalableRecyclerView
import com.veldezo.youxi.widget.SimpleDividerItemDecoration

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import me.drakeet.multitype.MultiTypeAdapter

class MineRedPacketsFragment : BaseFragment() {

    /**
     * Filled by the activity's component in onAttach. onViewCreated reads it, and that always runs
     * after onAttach.
     */
    @Inject
    lateinit var mUserStore: UserStore

    private val mMultiTypeAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
    /**
     * Both presenters are built on first use and need an attached context. Their first use is the
     * loadData call at the end of onViewCreated.
     */
    private val mPacketPresenter: PacketPresenter by lazy { PacketPresenter(requireContext()) }
    private val mUserPresenter: UserPresenter by lazy { UserPresenter(requireContext()) }

    // 1 received, 2 sent, 3 joined, 4 not yet received
    private var mType = 1

    // The load in flight; a new first-page load or the view's end cancels it, so a late answer
    // never reaches another tab's list or a view that is gone.
    private var mLoad: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeping the instance keeps mType and the presenters across a configuration change, but
        // the views are still rebuilt and onViewCreated runs again.
        setHasOptionsMenu(true)
        retainInstance = true
    }

    /**
     * The host must be a BaseActivity; any other host makes the cast throw before injection
     * happens.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)

        (context as BaseActivity).component().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The stored avatar URL is passed through UriUtils before loading. The primary colour
        // fills the image view until Picasso delivers the image or if it fails.
        val avatarUri = UriUtils.buildUriAppendWithScheme(mUserStore.user.avatarUrl)
        Picasso.get()
                .load(avatarUri)
                .placeholder(R.color.primary)
                .into(view.findViewById<RoundedImageView>(R.id.iv_avatar))

        view.findViewById<TextView>(R.id.tv_name).text = mUserStore.user.name

        // On API 21 and up, the container is pushed down by the status bar height so its top
        // content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById<RelativeLayout>(R.id.layout_container).setPadding(
                    0, UIUtils.getStatusBarHeight(context), 0, 0)
        }

        (requireActivity() as AppCompatActivity).setSupportActionBar(view.findViewById(R.id.toolbar))
        view.findViewById<AppBarLayout>(R.id.appbar)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))

        // The four tab listeners follow the same steps. Each sets mType, swaps the list for the
        // spinner, empties the list, colours its own label text_primary and the others text_gray,
        // picks a strip background and then loads page one. The backgrounds map received to
        // pick_1, sent to pick_4, joined to pick_2 and not received to pick_3.
        view.findViewById<TextView>(R.id.tv_get_red_packets)
                .setOnClickListener {
                    mType = 1
                    view.findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh)
                            .visibility = View.GONE
                    view.findViewById<ProgressBar>(R.id.progressbar)
                            .visibility = View.VISIBLE
                    // Emptying the list before the request means rows from the previous tab never
                    // show while the new tab loads.
                    view.findViewById<ScalableRecyclerView>(R.id.recycler_view).clear()

                    view.findViewById<TextView>(R.id.tv_get_red_packets)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
                    view.findViewById<TextView>(R.id.tv_start_red_packets)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))
                    view.findViewById<TextView>(R.id.tv_join_packet)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))
                    view.findViewById<TextView>(R.id.tv_not_get_packet)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))

                    view.findViewById<LinearLayout>(R.id.layout_tab)
                            .setBackgroundResource(R.drawable.bg_mine_pick_1)
                    // The default refresh load disposes any request from the previous tab, so its
                    // late answer cannot be stamped with this tab's type.
                    loadData()
                }

        view.findViewById<TextView>(R.id.tv_start_red_packets)
                .setOnClickListener {
                    mType = 2
                    view.findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh)
                            .visibility = View.GONE
                    view.findViewById<ProgressBar>(R.id.progressbar)
                            .visibility = View.VISIBLE
                    view.findViewById<ScalableRecyclerView>(R.id.recycler_view).clear()

                    view.findViewById<TextView>(R.id.tv_start_red_packets)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
                    view.findViewById<TextView>(R.id.tv_get_red_packets)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))
                    view.findViewById<TextView>(R.id.tv_join_packet)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))
                    view.findViewById<TextView>(R.id.tv_not_get_packet)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))

                    view.findViewById<LinearLayout>(R.id.layout_tab)
                            .setBackgroundResource(R.drawable.bg_mine_pick_4)

                    loadData()
                }

        view.findViewById<TextView>(R.id.tv_join_packet)
                .setOnClickListener {
                    mType = 3

                    view.findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh)
                            .visibility = View.GONE
                    view.findViewById<ProgressBar>(R.id.progressbar)
                            .visibility = View.VISIBLE
                    view.findViewById<ScalableRecyclerView>(R.id.recycler_view).clear()

                    view.findViewById<TextView>(R.id.tv_join_packet)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
                    view.findViewById<TextView>(R.id.tv_start_red_packets)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))
                    view.findViewById<TextView>(R.id.tv_get_red_packets)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))
                    view.findViewById<TextView>(R.id.tv_not_get_packet)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))

                    view.findViewById<LinearLayout>(R.id.layout_tab)
                            .setBackgroundResource(R.drawable.bg_mine_pick_2)

                    loadData()
                }

        view.findViewById<TextView>(R.id.tv_not_get_packet)
                .setOnClickListener {
                    mType = 4

                    view.findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh)
                            .visibility = View.GONE
                    view.findViewById<ProgressBar>(R.id.progressbar)
                            .visibility = View.VISIBLE
                    view.findViewById<ScalableRecyclerView>(R.id.recycler_view).clear()

                    view.findViewById<TextView>(R.id.tv_not_get_packet)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
                    view.findViewById<TextView>(R.id.tv_join_packet)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))
                    view.findViewById<TextView>(R.id.tv_start_red_packets)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))
                    view.findViewById<TextView>(R.id.tv_get_red_packets)
                            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))

                    view.findViewById<LinearLayout>(R.id.layout_tab)
                            .setBackgroundResource(R.drawable.bg_mine_pick_3)

                    loadData()
                }

        // Each Packet2Model row is drawn by RedPacketProvider.
        mMultiTypeAdapter.register(Packet2Model::class.java, RedPacketProvider())

        view.findViewById<ScalableRecyclerView>(R.id.recycler_view).apply {
            adapter = mMultiTypeAdapter
            // An append asks for the next page of the current tab and leaves any request already
            // running in place.
            setOnAppendableListener {
                loadData(false)
            }
            addItemDecoration(SimpleDividerItemDecoration(requireContext()))
        }
        view.findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh)
                .setOnRefreshListener {
                    loadData()
                }
        // Starting state before the first answer arrives: the list is hidden and the spinner
        // shows.
        view.findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh)
                .visibility = View.GONE
        view.findViewById<ProgressBar>(R.id.progressbar)
                .visibility = View.VISIBLE

        loadData()
    }

    /**
     * isRefresh true loads page one and replaces the list; false loads the next page and adds to
     * it. The same flag goes to the presenter, so the presenter keeps the page count.
     */
    private fun loadData(isRefresh: Boolean = true) {
        if (isRefresh) mLoad?.dispose()
        // Any mType outside 1 to 4 falls back to the received list.
        mLoad = when (mType) {
            1 -> mPacketPresenter.getMyReceivePacketList(isRefresh)
            2 -> mPacketPresenter.getMySendPacketList(isRefresh)
            3 -> mPacketPresenter.getMyJoinPacketList(isRefresh)
            4 -> mPacketPresenter.getMyUnreceivedPacketList(isRefresh)
            else -> mPacketPresenter.getMyReceivePacketList(isRefresh)
        }
                .doOnTerminate {
                    // Runs when the list request ends, whether it succeeds or fails. It stops the
                    // pull indicator and puts the list back in place of the spinner, so an error
                    // does not leave the spinner showing.
                    requireView().findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh)
                            .isRefreshing = false
                    requireView().findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh)
                            .visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.progressbar)
                            .visibility = View.GONE
                }
                .flatMap {
                    // A null page clears the list on a refresh; an append keeps the rows already
                    // shown.
                    if (it.data == null) {
                        if (isRefresh) requireView().findViewById<ScalableRecyclerView>(R.id.recycler_view)
                                .clear()
                    } else {
                        if (isRefresh) {
                            // Every item is stamped with the current tab type before display.
                            // mType is read when the response arrives; switching tabs mid-request
                            // cancels this request first.
                            it.data!!.map { t -> t.type = mType }
                            requireView().findViewById<ScalableRecyclerView>(R.id.recycler_view)
                                    .resetList(it.data)
                        } else {
                            it.data!!.map { t -> t.type = mType }
                            requireView().findViewById<ScalableRecyclerView>(R.id.recycler_view)
                                    .appendList(it.data)
                        }
                    }
                    // More pages remain while the items covered so far are fewer than count. For
                    // example, with pageSize 20 and count 45, page 2 gives 40 < 45, so appending
                    // stays on; page 3 gives 60, so loading stops.
                    if (it.mate.pageSize * it.mate.page < it.mate.count) {
                        requireView().findViewById<ScalableRecyclerView>(R.id.recycler_view)
                                .resetLoadState()
                    } else {
                        requireView().findViewById<ScalableRecyclerView>(R.id.recycler_view)
                                .stopLoading()
                    }
                    // The list answer is swapped for the user info request. Every page load,
                    // whether a refresh or an append, therefore also refetches the balance.
                    mUserPresenter.info()
                }
                .subscribe({
                    // Only the info answer reaches this point. It shows user_money.money as plain
                    // text with no formatting.
                    requireView().findViewById<TextView>(R.id.tv_money).text = it.user_money.money.toString()
                }, {
                    // A failure in either the list request or the info request lands here.
                    ExceptionHandler.capture(context, it)
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached here, because the fragment manager adds the returned view to
        // its container itself.
        return inflater.inflate(R.layout.fragment_mine_red_packets, container, false)
    }

    override fun onDestroyView() {
        // Disposing before the view goes away stops a pending answer from reaching the requireView
        // calls in loadData after the view is destroyed.
        mLoad?.dispose()
        super.onDestroyView()
    }
}
