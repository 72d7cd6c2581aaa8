/*
 * Shows the user's expense orders in a paged list that can be filtered by one of four status tabs.
 * Setting the content view triggers onContentChanged, which wires the tabs, the back and search
 * buttons, pull-to-refresh and load-more, then starts the first load. Every load goes through
 * orderList, which passes mOrderStatus to OrderPresenter and either replaces or appends rows in
 * the recycler view. A tab click updates mOrderStatus, puts the screen back into its loading state
 * and reloads from the first page.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton

import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.NearlyOrderProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListListener
import com.veldezo.youxi.model.OrderModel
import com.veldezo.youxi.presenter.OrderPresenter
import com.veldezo.youxi.response.ListData
import com.veldezo.youxi.widget.NestedScrollSwipeRefreshLayout
import com.veldezo.youxi.widget.ScalableRecyclerView
import com.veldezo.youxi.widget.SimpleDividerItemDecoration

import me.drakeet.multitype.MultiTypeAdapter

/**
 * 支出订单
 */
class ExpendOrderActivity : BaseActivity(), View.OnClickListener, OnActionListListener {
    //订单状态 0:全部,1:rb_order_ahead,2:rb_order_deposit,3:rb_order_failure
    private var mOrderStatus = 0
    /**
     * Created on first use in onContentChanged, where OrderModel is registered with
     * NearlyOrderProvider before the adapter is handed to the recycler view, so the first bind
     * already knows how to draw order rows.
     */
    private val mMultiTypeAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
    private val mOrderPresenter: OrderPresenter by lazy { OrderPresenter(this) }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ExpendOrderActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the content view makes the framework call onContentChanged, so all view lookups,
        // listeners and the first request live there rather than here.
        setContentView(R.layout.activity_expend_order)
    }

    /**
     * contentView 变化时 调用的方法
     */
    override fun onContentChanged() {
        super.onContentChanged()
        findViewById<View>(R.id.rb_order_all).setOnClickListener(this)
        findViewById<View>(R.id.rb_order_ahead).setOnClickListener(this)
        findViewById<View>(R.id.rb_order_deposit).setOnClickListener(this)
        findViewById<View>(R.id.rb_order_failure).setOnClickListener(this)


        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.iv_find).setOnClickListener {
            FindOderActivity.start(this)
        }

        mMultiTypeAdapter.register(OrderModel::class.java, NearlyOrderProvider(this))
        findViewById<ScalableRecyclerView>(R.id.recycler_view).run {
            setAdapter(mMultiTypeAdapter)
            // Reaching the end of the list asks for the next page with isRefresh false, so the
            // results are appended instead of replacing the rows already shown.
            setOnAppendableListener { orderList(false) }
            addItemDecoration(SimpleDividerItemDecoration(this@ExpendOrderActivity))
        }

        findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).run {
            setOnRefreshListener { orderList() }
            // The list stays hidden behind the progress bar until the first request ends, when the
            // doOnTerminate block in orderList makes it visible.
            visibility = View.GONE
        }

        findViewById<ProgressBar>(R.id.progressbar).run {
            visibility = View.VISIBLE
        }

        // The first load uses the default isRefresh true and the initial status 0 (all orders).
        orderList()
    }

    /**
     * Loads one page of orders for the current mOrderStatus; isRefresh true starts over and
     * replaces the list, false continues paging and appends.
     */
    private fun orderList(isRefresh: Boolean = true) {
        mOrderPresenter.orderList(isRefresh, mOrderStatus)
                .doOnTerminate {
                    findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).run {
                        visibility = View.VISIBLE
                    }
                    findViewById<ProgressBar>(R.id.progressbar).run {
                        visibility = View.GONE
                    }
                    findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).run {
                        isRefreshing = false
                    }
                }
                .subscribe(
                        { data: ListData<OrderModel> ->
                            if (isRefresh) {
                                findViewById<ScalableRecyclerView>(R.id.recycler_view).run {
                                    resetList(data.data)
                                }
                            } else {
                                findViewById<ScalableRecyclerView>(R.id.recycler_view).run {
                                    appendList(data.data)
                                }
                            }
                            // A short page means there is nothing more to fetch: with pageSize 20
                            // and count 12, load-more is stopped; with count 20 the load state is
                            // reset so scrolling can request another page.
                            if (data.meta.count < data.meta.pageSize) {
                                findViewById<ScalableRecyclerView>(R.id.recycler_view).run {
                                    stopLoading()
                                }
                            } else {
                                findViewById<ScalableRecyclerView>(R.id.recycler_view).run {
                                    resetLoadState()
                                }
                            }
                        },
                        { e: Throwable ->
                            ExceptionHandler.capture(this, e)

                        }
                )
    }

    override fun onClick(view: View?) {
        findViewById<RadioButton>(R.id.rb_order_all).run {
            // The buttons are checked by hand, so only the clicked tab ends up checked and the
            // other three are cleared.
            isChecked = view == findViewById(R.id.rb_order_all)
        }
        findViewById<RadioButton>(R.id.rb_order_ahead).run {
            isChecked = view == findViewById(R.id.rb_order_ahead)
        }

        findViewById<RadioButton>(R.id.rb_order_deposit).run {
            isChecked = view == findViewById(R.id.rb_order_deposit)
        }

        findViewById<RadioButton>(R.id.rb_order_failure).run {
            isChecked = view == findViewById(R.id.rb_order_failure)
        }
        // Maps the clicked tab to its status code 0 to 3; a view that matches none of them leaves
        // mOrderStatus unchanged.
        when (view) {
            findViewById<View>(R.id.rb_order_all) -> {
                mOrderStatus = 0
            }
            findViewById<View>(R.id.rb_order_ahead) -> {
                mOrderStatus = 1
            }
            findViewById<View>(R.id.rb_order_deposit) -> {
                mOrderStatus = 2
            }
            findViewById<View>(R.id.rb_order_failure) -> {
                mOrderStatus = 3
            }
        }

        // Hides the list, jumps to the top and shows the progress bar so the old filter's rows are
        // not seen while the new ones load.
        findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).run {
            visibility = View.GONE
        }
        findViewById<ScalableRecyclerView>(R.id.recycler_view).run {
            scrollToPosition(0)
        }
        findViewById<ProgressBar>(R.id.progressbar).run {
            visibility = View.VISIBLE
        }
        // Reloads with isRefresh true, so resetList replaces the rows from the previous filter.
        orderList()

    }

    override fun onAction(actionMode: String, position: Int, any: Any?) {

    }

}
