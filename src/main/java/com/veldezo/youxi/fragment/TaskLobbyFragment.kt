/*
 * Shows a paged list of task items under two tabs, fetching each page through PacketPresenter and
 * rendering it in a ScalableRecyclerView via a MultiTypeAdapter. onViewCreated wires the toolbar,
 * three sort radio buttons, two tab labels, pull-to-refresh and scroll-to-end appending, then
 * starts the first load. Every load goes through loadData, which chooses the presenter call from
 * mType, keeps the subscription in mLoad, and afterwards hides the progress bar and shows the
 * list. A tab click must set mType before calling loadData, because loadData reads it to choose
 * the request.
 */
package com.veldezo.youxi.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.TaskProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.TaskModel
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.response.Response
import com.veldezo.youxi.utils.UIUtils
import com.veldezo.youxi.widget.NestedScrollSwipeRefreshLayout
import com.veldezo.youxi.widget.ScalableRecyclerView

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import me.drakeet.multitype.MultiTypeAdapter

class TaskLobbyFragment : BaseFragment() {

    private val mMultiTypeAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }
    private val mPacketPresenter: PacketPresenter by lazy {
        // Created on first use, which is the first loadData call from onViewCreated, so the
        // fragment is already attached and context is non-null there.
        PacketPresenter(context!!)
    }

    /**
     * 1 selects the full-packet list and 2 the joinable list; loadData only tests for 1, so any
     * other value also gets the joinable list.
     */
    private var mType = 1

    // The load in flight; a new first-page load or the view's end cancels it, so a late answer
    // never reaches another tab's list or a view that is gone.
    private var mLoad: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task_lobby, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // With the instance retained, mType, the adapter and the presenter outlive a rebuilt view,
        // so onViewCreated reloads whichever tab was last chosen.
        retainInstance = true
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the container top by the status bar height so the toolbar is not drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (getView()!!.findViewById<LinearLayout>(R.id.layout_container)).setPadding(0, UIUtils.getStatusBarHeight(context), 0, 0)
        }
        (activity as AppCompatActivity?)!!.setSupportActionBar(getView()!!.findViewById(R.id.toolbar))
        getView()!!.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_action)
        getView()!!.findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.red_packets_together)

        // The radio buttons only change which one is checked; none of them starts a load here.
        getView()!!.findViewById<RadioButton>(R.id.rb_time).setOnClickListener {
            changeRadio(it)
        }
        getView()!!.findViewById<RadioButton>(R.id.rb_people).setOnClickListener {
            changeRadio(it)
        }
        getView()!!.findViewById<RadioButton>(R.id.rb_money).setOnClickListener {
            changeRadio(it)
        }

        getView()!!.findViewById<TextView>(R.id.tv_tab_full).setOnClickListener {
            // The list is hidden and the spinner shown before loading; the terminate handler in
            // loadData reverses both once the request ends.
            mType = 1
            getView()!!.findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).visibility = View.GONE
            getView()!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
            loadData()
            getView()!!.findViewById<TextView>(R.id.tv_tab_full).setTextColor(
                    ContextCompat.getColor(context!!, R.color.text_primary)
            )
            getView()!!.findViewById<TextView>(R.id.tv_tab_can_join).setTextColor(
                    ContextCompat.getColor(context!!, R.color.text_gray)
            )
            getView()!!.findViewById<LinearLayout>(R.id.layout_tab).setBackgroundResource(R.drawable.bg_other_pick_1)
        }

        getView()!!.findViewById<TextView>(R.id.tv_tab_can_join).setOnClickListener {
            mType = 2
            getView()!!.findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).visibility = View.GONE
            getView()!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
            loadData()
            getView()!!.findViewById<TextView>(R.id.tv_tab_full).setTextColor(
                    ContextCompat.getColor(context!!, R.color.text_gray)
            )
            getView()!!.findViewById<TextView>(R.id.tv_tab_can_join).setTextColor(
                    ContextCompat.getColor(context!!, R.color.text_primary)
            )
            getView()!!.findViewById<LinearLayout>(R.id.layout_tab).setBackgroundResource(R.drawable.bg_other_pick_2)
        }

        mMultiTypeAdapter.register(TaskModel::class.java, TaskProvider())
        getView()!!.findViewById<ScalableRecyclerView>(R.id.recycler_view).adapter = mMultiTypeAdapter
        // Reaching the end asks for the next page with refresh false, so results are appended and
        // the running load is not cancelled.
        getView()!!.findViewById<ScalableRecyclerView>(R.id.recycler_view).setOnAppendableListener {
            loadData(false)
        }
        getView()!!.findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).setOnRefreshListener {
            loadData()
        }

        // Same initial state as a tab click: spinner visible, list hidden until the first page
        // terminates.
        getView()!!.findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).visibility = View.GONE
        getView()!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        loadData()
    }

    /**
     * refresh is passed to the presenter and also decides whether results replace or extend the
     * list.
     */
    private fun loadData(refresh: Boolean = true) {
        val request = if (mType == 1) {
            mPacketPresenter.getFullPacketList(refresh)
        } else mPacketPresenter.getJoinPacketList(refresh)
        // Only a first-page load cancels the previous one; an append just replaces the reference
        // in mLoad.
        if (refresh) mLoad?.dispose()
        // doOnTerminate runs on both success and error, so the spinner and refresh indicator are
        // cleared either way; it does not run when the subscription is disposed.
        mLoad = request.doOnTerminate {
            getView()!!.findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).run {
                isRefreshing = false
                visibility = View.VISIBLE
            }
            getView()!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        }.subscribe(Consumer<Response<MutableList<TaskModel>>> {
            if (refresh) {
                getView()!!.findViewById<ScalableRecyclerView>(R.id.recycler_view).resetList(it.data)
            } else getView()!!.findViewById<ScalableRecyclerView>(R.id.recycler_view).appendList(it.data)
            val mate = it.mate
            // more pages remain while the loaded items are fewer than the total count
            if (mate.page * mate.pageSize < mate.count) {
                getView()!!.findViewById<ScalableRecyclerView>(R.id.recycler_view).resetLoadState()
            } else getView()!!.findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()
        }, Consumer<Throwable> {
            // On error the list keeps its current contents and the failure goes to
            // ExceptionHandler.
            ExceptionHandler.capture(context, it)

        })
    }

    private fun changeRadio(view: View) {
        // Each button is checked only if it is the clicked view, so the three act as one exclusive
        // group.
        getView()!!.findViewById<RadioButton>(R.id.rb_time).isChecked = view == getView()!!.findViewById(R.id.rb_time)
        getView()!!.findViewById<RadioButton>(R.id.rb_people).isChecked = view == getView()!!.findViewById(R.id.rb_people)
        getView()!!.findViewById<RadioButton>(R.id.rb_money).isChecked = view == getView()!!.findViewById(R.id.rb_money)
    }

    override fun onDestroyView() {
        // Disposing before the view goes away stops the callbacks from calling getView()!! on a
        // destroyed view.
        mLoad?.dispose()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first keeps items from an earlier inflation from piling up before menu_action
        // is inflated and its action item is retitled.
        menu?.clear()
        inflater?.inflate(R.menu.menu_action, menu)
        menu?.findItem(R.id.action)?.title = getString(R.string.start_red_packets)
    }
}
