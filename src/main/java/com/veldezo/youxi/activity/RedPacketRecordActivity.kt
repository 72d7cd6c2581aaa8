/*
 * Shows a paged list of red packet records in one of two modes, received or sent, chosen by two
 * tab labels at the top. Once the layout is set, onContentChanged wires the tabs, registers one
 * item provider per record type on a shared MultiTypeAdapter and starts the first load. loadData
 * is the single path to the presenter: it picks the received or sent query from mType, fills the
 * two summary numbers, appends records to the ScalableRecyclerView and passes errors to
 * ExceptionHandler. A refresh clears the list first, while scroll-driven appends keep it.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.RedPacketRecordProvider
import com.veldezo.youxi.adapter.RedPacketRecordProvider2
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.GetReceivePacket
import com.veldezo.youxi.model.GetSendPacket
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.widget.ScalablePlugin
import com.veldezo.youxi.widget.ScalableRecyclerView
import com.veldezo.youxi.widget.SimpleDividerItemDecoration
import io.reactivex.disposables.Disposable
import me.drakeet.multitype.MultiTypeAdapter

class RedPacketRecordActivity : BaseActivity() {

    private val mMultiTypeAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }

    private val mPacketPresenter: PacketPresenter by lazy {
        PacketPresenter(this)
    }

    /**
     * Selects which query loadData runs: 1 for received packets, any other value (the send tab
     * sets 2) for sent ones; it starts at 1, so the first load shows received records.
     */
    private var mType = 1

    // The load in flight; a new first-page load cancels it, so a late answer of the other tab
    // never reaches the list.
    private var mLoad: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_packet_record)
    }

    /**
     * Runs after setContentView in onCreate, so every findViewById below finds the inflated views;
     * the loadData call at the end relies on the adapter and listeners being set up first.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.red_packet_record)
        // Each tab handler sets mType before calling loadData, because loadData reads mType to
        // choose the query; it also swaps text colours, the tab background and the two captions to
        // match.
        findViewById<TextView>(R.id.tv_get_red_packet).setOnClickListener {
            mType = 1
            findViewById<TextView>(R.id.tv_get_red_packet).setTextColor(ContextCompat.getColor(this@RedPacketRecordActivity,R.color.text_primary))
            findViewById<TextView>(R.id.tv_send_red_packet).setTextColor(ContextCompat.getColor(this@RedPacketRecordActivity,R.color.text_gray))
            findViewById<LinearLayout>(R.id.layout_tab).setBackgroundResource(R.drawable.bg_other_pick_1)
            findViewById<TextView>(R.id.tv_record_text_1).text = getString(R.string.packet_record_text_3)
            findViewById<TextView>(R.id.tv_record_text_2).text =getString(R.string.packet_record_text_4)
            loadData()
        }
        findViewById<TextView>(R.id.tv_send_red_packet).setOnClickListener {
            mType = 2
            findViewById<TextView>(R.id.tv_send_red_packet).setTextColor(ContextCompat.getColor(this@RedPacketRecordActivity,R.color.text_primary))
            findViewById<TextView>(R.id.tv_get_red_packet).setTextColor(ContextCompat.getColor(this@RedPacketRecordActivity,R.color.text_gray))
            findViewById<LinearLayout>(R.id.layout_tab).setBackgroundResource(R.drawable.bg_other_pick_2)
            findViewById<TextView>(R.id.tv_record_text_1).text = getString(R.string.packet_record_text_1)
            findViewById<TextView>(R.id.tv_record_text_2).text = getString(R.string.packet_record_text_2)
            loadData()
        }
        // Both record classes are registered once, so the same adapter can display either list
        // after a tab switch.
        mMultiTypeAdapter.register(GetReceivePacket.DataBean.RecordsBean::class.java, RedPacketRecordProvider())
        mMultiTypeAdapter.register(GetSendPacket.DataBean.RecordsBean::class.java, RedPacketRecordProvider2(this))
        findViewById<ScalableRecyclerView>(R.id.recycler_view).adapter = mMultiTypeAdapter
        findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()
        findViewById<ScalableRecyclerView>(R.id.recycler_view).addItemDecoration(SimpleDividerItemDecoration(this))
        // Reaching the end of the list calls loadData(false), which skips the clearing step and
        // asks for the next page of the current mType.
        findViewById<ScalableRecyclerView>(R.id.recycler_view).setOnAppendableListener(object : ScalablePlugin.OnAppendListener {
            override fun onAppend() {
                loadData(false)
            }
        })
        loadData()
    }

    /**
     * isRefresh defaults to true, so tab taps and the first load start from an empty list; the
     * same flag is passed on to the presenter.
     */
    private fun loadData(isRefresh: Boolean = true) {
        if (isRefresh) {
            findViewById<LinearLayout>(R.id.layout_context).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
            findViewById<ScalableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
            findViewById<ScalableRecyclerView>(R.id.recycler_view).clear()
        }
        if (isRefresh) mLoad?.dispose()
        if (mType == 1) {
            mLoad = mPacketPresenter.getReceivePacket(isRefresh)
                    .doOnTerminate {
                        findViewById<LinearLayout>(R.id.layout_context).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    }
                    .subscribe({
                        findViewById<TextView>(R.id.tv_record_text_num_1).text = it.data.receive_price
                        findViewById<TextView>(R.id.tv_record_text_num_2).text = it.data.receive_sum_price
                        findViewById<ScalableRecyclerView>(R.id.recycler_view).appendList(it.data.records)
                        // Compares the returned count with the page size: with page_size 20, a
                        // count of 12 takes stopLoading and a count of 20 takes resetLoadState.
                        if (it.meta.count < it.meta.page_size) {
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()
                        } else {
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).resetLoadState()
                        }
                    }, {
                        ExceptionHandler.capture(this@RedPacketRecordActivity, it)
                    }
                    )
        } else {
            mLoad = mPacketPresenter.getSendPacket(isRefresh)
                    .doOnTerminate {
                        findViewById<LinearLayout>(R.id.layout_context).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    }
                    .subscribe({
                        findViewById<TextView>(R.id.tv_record_text_num_1).text = it.data.send_price
                        // send_count is turned into a string before display, while the received
                        // branch assigns receive_sum_price directly.
                        findViewById<TextView>(R.id.tv_record_text_num_2).text = it.data.send_count.toString()
                        findViewById<ScalableRecyclerView>(R.id.recycler_view).appendList(it.data.records)
                        if (it.meta.count < it.meta.page_size) {
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()
                        } else {
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).resetLoadState()
                        }
                    }, {
                        ExceptionHandler.capture(this@RedPacketRecordActivity, it)
                    }
                    )
        }
    }

    companion object {
        /**
         * Launches the screen from any Context without extras, so it always opens on the received
         * tab.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RedPacketRecordActivity::class.java))
        }
    }
}
