/*
 * Shows a box's money balance and a paged list of its records, with buttons that open a roll-in or
 * roll-out money screen. The caller passes a SuperBoxInfo through start. onContentChanged reads it
 * and wires the views, and onResume loads records through the presenter. When a money screen
 * returns updated info, the balance is redrawn and that info is handed back to this screen's
 * caller as its result.
 */
package com.veldezo.youxi.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.SuperBoxRecordProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.SuperBoxInfo
import com.veldezo.youxi.model.SuperRecordModel
import com.veldezo.youxi.presenter.SuperboxPresenter
import com.veldezo.youxi.widget.ScalableRecyclerView

import me.drakeet.multitype.MultiTypeAdapter

class MyBoxActivity : BaseActivity() {
    private var mSuperBoxInfo: SuperBoxInfo? = null
    private val mSuperBoxPresenter: SuperboxPresenter by lazy {
        SuperboxPresenter(this)
    }
    private val mMultiTypeAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }
    /**
     * Request code shared by both money screens; onActivityResult acts only on results carrying
     * it.
     */
    private val CODE_REQUEST = 1

    companion object {
        private var KEY_DATA = "KEY_DATA"
        /**
         * Uses startActivityForResult so the caller's requestCode later receives the info set by
         * onActivityResult.
         */
        fun start(context: Activity, superBoxInfo: SuperBoxInfo, requestCode: Int) {
            val intent = Intent(context, MyBoxActivity::class.java)
            intent.putExtra(KEY_DATA, superBoxInfo)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_box)
    }


    /**
     * Runs after setContentView, so the views can be found here. The list stays hidden behind the
     * progress bar until the first records call ends.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A SuperBoxInfo extra is required; if it is absent, this cast fails.
        mSuperBoxInfo = intent.getParcelableExtra<Parcelable>(KEY_DATA) as SuperBoxInfo
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.my_box)
        // Goes through Double, so a balance of 12 is shown as "12.0".
        findViewById<TextView>(R.id.tv_money).text = mSuperBoxInfo!!.box_money.toDouble().toString()
        findViewById<TextView>(R.id.layout_roll_out).setOnClickListener {
            MyBoxMoneyActivity.start(this, "TYPE_ROLL_OUT", mSuperBoxInfo!!, CODE_REQUEST)
        }
        findViewById<TextView>(R.id.layout_roll_in).setOnClickListener {
            MyBoxMoneyActivity.start(this, "TYPE_ROLL_IN", mSuperBoxInfo!!, CODE_REQUEST)
        }
        mMultiTypeAdapter.register(SuperRecordModel::class.java, SuperBoxRecordProvider())
        findViewById<ScalableRecyclerView>(R.id.recycler_view).setAdapter(mMultiTypeAdapter)
        findViewById<ScalableRecyclerView>(R.id.recycler_view).setOnAppendableListener {
            records(false)
        }
        findViewById<ScalableRecyclerView>(R.id.recycler_view).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE

    }

    /**
     * isRefresh true replaces the shown list, and false appends the new page to it.
     */
    private fun records(isRefresh: Boolean = true) {
        mSuperBoxPresenter.records(isRefresh)
            .doOnTerminate {
                findViewById<ScalableRecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
            }
            .subscribe({
                if (isRefresh) {
                    findViewById<ScalableRecyclerView>(R.id.recycler_view).resetList(it.data)
                } else {
                    findViewById<ScalableRecyclerView>(R.id.recycler_view).appendList(it.data)
                }
                // A page shorter than pageSize is the last one. For example, count 7 with pageSize
                // 10 stops loading, while count 10 keeps it open.
                if (it.meta.count < it.meta.pageSize) {
                    findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()
                } else {
                    findViewById<ScalableRecyclerView>(R.id.recycler_view).resetLoadState()
                }
            }, {
                ExceptionHandler.capture(this, it)
            })
    }

    /**
     * Reloads on every resume, including the return from a money screen.
     */
    override fun onResume() {
        super.onResume()
        records()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results with other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == CODE_REQUEST) {
            data?.run {
                mSuperBoxInfo = getParcelableExtra("data")
                findViewById<TextView>(R.id.tv_money).text = mSuperBoxInfo!!.box_money.toDouble().toString()
                val intent = Intent()
                intent.putExtra("data", mSuperBoxInfo)
                // The updated info is returned under "data" to whoever started this screen.
                setResult(RESULT_OK, intent)
            }
        }
    }
}
