/*
 * Shows a paged list of money records for one record kind, chosen by an int type, under a header
 * whose titles and recharge button depend on that type. The type arrives as an intent extra
 * through start and can later be switched from a popup that calls back onAction. Every type
 * switch, resume or scroll to the end goes through getMoneyList. A refresh resets the header,
 * shows a progress bar and replaces the rows, while an append only adds rows; after each response
 * the page numbers decide whether more pages may load.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.DataProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.DataModel
import com.veldezo.youxi.popuwindow.RecordPopupWindow
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.response.Mate
import com.veldezo.youxi.widget.SimpleDividerItemDecoration

import kotlinx.android.synthetic.main.activity_data_detail.*

import me.drakeet.multitype.MultiTypeAdapter

class DataDetailActivity : BaseActivity(), OnActionListener {
    private val mMultiTypeAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }

    companion object {
        const val TYPE_1 = 1 //存款
        const val TYPE_2 = 2 //余额
        const val TYPE_3 = 3 //收益
        const val TYPE_4 = 4 //日收益
        const val TYPE_5 = 5 //提现
        const val TYPE_6 = 6 //超级钱箱
        const val TYPE_7 = 7 //红包生钱
        /**
         * Extra key written by start and read back in onCreate.
         */
        private var KEY_TYPE = "KEY_TYPE"

        fun start(context: Context, type: Int) {
            val intent = Intent(context, DataDetailActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }
    }

    /**
     * Stays 0 when the intent carries no type; no when branch matches 0, so the header keeps its
     * layout text, but 0 is still sent to the presenter.
     */
    private var mType = 0

    private val mUserPresenter: UserPresenter by lazy { UserPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType = intent.getIntExtra(KEY_TYPE, 0)
        setContentView(R.layout.activity_data_detail)
    }

    /**
     * Runs once setContentView has inflated the layout, so the synthetic views exist here; on
     * first launch the list loads here and again from onResume.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        iv_back.setOnClickListener {
            finish()
        }
        mMultiTypeAdapter.register(DataModel::class.java, DataProvider())
        recycler_view.adapter = mMultiTypeAdapter
        recycler_view.addItemDecoration(SimpleDividerItemDecoration(this@DataDetailActivity))
        // Fires when the list reaches its end and asks for the next page without resetting the
        // header or rows.
        recycler_view.setOnAppendableListener {
            getMoneyList(false)
        }
        tv_title.setOnClickListener {
            RecordPopupWindow(this, this).showAsDropDown(layout_toolbar, 0, 0)
        }
        layout_recharge.setOnClickListener {
            RechargeActivity.start(this)
        }
        getMoneyList()
    }

    /**
     * isRefresh true rebuilds the header and replaces the rows; false appends the next page.
     */
    private fun getMoneyList(isRefresh: Boolean = true) {
        if (isRefresh) {
            when (mType) {
                TYPE_1 -> {
                    tv_title.text = "总消费存款(元)"
                    tv_title_2.text = "总消费存款(元)"
                    tv_desc.text = "存款明细"
                    layout_recharge.visibility = View.GONE
                }
                TYPE_2 -> {
                    tv_title.text = "可用余额(元)"
                    tv_title_2.text = "可用余额(元)"
                    tv_desc.text = "余额明细"
                    layout_recharge.visibility = View.VISIBLE
                }
                TYPE_3 -> {
                    tv_title.text = "累计收益(元)"
                    tv_title_2.text = "累计收益(元)"
                    tv_desc.text = "收益明细"
                    layout_recharge.visibility = View.GONE
                }
                TYPE_4 -> {
                    tv_title.text = "每日收益"
                    tv_title_2.text = "今日收益(元)"
                    tv_desc.text = "收入明细"
                    layout_recharge.visibility = View.GONE
                }
                TYPE_5 -> {
                    tv_title.text = "累计提现(元)"
                    tv_title_2.text = "累计提现(元)"
                    tv_desc.text = "提现明细"
                    layout_recharge.visibility = View.GONE
                }
                TYPE_6 -> {
                    tv_title.text = "超级钱箱生钱"
                    tv_title_2.text = "超级钱箱生钱记录(元)"
                    tv_desc.text = "超级钱箱生钱记录"
                    layout_recharge.visibility = View.GONE
                }
                TYPE_7 -> {
                    tv_title.text = "红包生钱"
                    tv_title_2.text = "红包生钱记录(元)"
                    tv_desc.text = "红包生钱记录"
                    layout_recharge.visibility = View.GONE
                }
            }
            // Zeroed before the request so a stale sum from the previous type never shows while
            // loading.
            tv_sum.text = "0"
            progressbar.visibility = View.VISIBLE
            recycler_view.visibility = View.GONE
        }
        // doOnTerminate runs on both success and error, so the spinner is always hidden and the
        // list shown again.
        mUserPresenter.getMoneyList(isRefresh, mType).doOnTerminate {
            progressbar.visibility = View.GONE
            recycler_view.visibility = View.VISIBLE
        }.subscribe({
            tv_sum.text = it.sum
            // On refresh, a null list empties the rows and zeroes the sum; on append, a null list
            // leaves the existing rows untouched.
            if (it.list == null && isRefresh) {
                recycler_view.clear()
                tv_sum.text = "0"
            } else {
                it.list?.let {
                    if (isRefresh)
                        recycler_view.resetList(it)
                    else
                        recycler_view.appendList(it)
                }
            }
            val mate: Mate = it.mate
            // Example: with pageSize 20 and count 45, page 2 gives 40 < 45 so loading stays
            // enabled, and page 3 gives 60 >= 45 so loading stops.
            val num = mate.pageSize * mate.page
            if (num < mate.count) {
                recycler_view.resetLoadState()
            } else {
                recycler_view.stopLoading()
            }
        }, {
            // Errors go to ExceptionHandler; the views were already restored by doOnTerminate.
            ExceptionHandler.capture(this, it)
        })
    }

    override fun onAction(actionMode: String, any: Any?) {
        if (actionMode == "RecordPopupWindow.CLICK") {
            // The popup passes the chosen type; a null or non-Int value makes this cast throw.
            mType = (any as Int)
            getMoneyList()
        }
    }

    /**
     * Reloads on every return to the screen, such as coming back from RechargeActivity.
     */
    override fun onResume() {
        super.onResume()
        getMoneyList()
    }
}
