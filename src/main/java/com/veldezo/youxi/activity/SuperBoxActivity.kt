/*
 * Displays a balance screen and lets the user move the whole available balance into a box. Layout
 * inflation triggers onContentChanged, which wires the toolbar and click handlers and starts
 * info(), whose presenter result is cached in mSuperBoxInfo and written into the text views.
 * Tapping the GIF calls into(), which sends the cached balance and then reloads through info().
 * When the box screen returns OK, onActivityResult replaces the cached info and refreshes the
 * balance and box figures.
 */
package com.veldezo.youxi.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.SuperBoxInfo
import com.veldezo.youxi.presenter.SuperboxPresenter

import pl.droidsonroids.gif.GifImageView

class SuperBoxActivity : BaseActivity() {

    /**
     * Request code passed to MyBoxActivity and matched again in onActivityResult.
     */
    val CODE_REQUEST=1
    private val mSuperboxPresenter by lazy { SuperboxPresenter(this) }
    companion object {
        fun start(context: Context){
            var intent = Intent(context,SuperBoxActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Null until info() first succeeds; into() and the my-box handler read it afterwards.
     */
    var mSuperBoxInfo: SuperBoxInfo? = null
    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_super_box)
    }

    /**
     * Runs after setContentView installs the layout, so every findViewById here finds the inflated
     * views.
     */
    override  fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val tvToolbarTitle = findViewById<TextView>(R.id.tv_toolbar_title)
        tvToolbarTitle.text = getString(R.string.safe_box)

        findViewById<LinearLayout>(R.id.layout_today_earnings).setOnClickListener {
            DataDetailActivity.start(this, DataDetailActivity.TYPE_6)
        }

        findViewById<TextView>(R.id.layout_available_balance).setOnClickListener {
            DataDetailActivity.start(this, DataDetailActivity.TYPE_2)
        }

        info()

        findViewById<GifImageView>(R.id.gif_view).setOnClickListener {
            into()
        }
    }

    /**
     * The progress bar is hidden in doOnTerminate, so it disappears on both success and error.
     */
    private fun info(){
        val progressBar = findViewById<ProgressBar>(R.id.progressbar)
        progressBar.visibility = View.VISIBLE
        mSuperboxPresenter.info()
                .doOnTerminate {
                    val progressBar = findViewById<ProgressBar>(R.id.progressbar)
                    progressBar.visibility = View.GONE
                }
                .subscribe({
                    mSuperBoxInfo = it

                    // Attached only after a successful load, so the cached info is set whenever
                    // this handler runs.
                    findViewById<LinearLayout>(R.id.layout_my_box).setOnClickListener {
                        MyBoxActivity.start(this,mSuperBoxInfo!!,CODE_REQUEST)
                    }
                    findViewById<TextView>(R.id.layout_available_balance).text = it.money
                    findViewById<TextView>(R.id.tv_today_accrue_money).text = it.today
                    // Converting through Double shows a box amount of 5 as 5.0.
                    findViewById<TextView>(R.id.tv_my_box).text = it.box_money.toDouble().toString()
                },{
                    ExceptionHandler.capture(this,it)
                })
    }

    private fun into(){
        val money = mSuperBoxInfo?.money ?: return
        // nothing to move into the box when the balance is zero
        if (money.toDouble() == 0.00){
            return
        }
        val progressBar = findViewById<ProgressBar>(R.id.progressbar)
        progressBar.visibility = View.VISIBLE
        // Sends the whole available balance; on success info() reloads every figure instead of
        // updating them locally.
        mSuperboxPresenter.into(money)
                .doOnTerminate {
                    val progressBar = findViewById<ProgressBar>(R.id.progressbar)
                    progressBar.visibility = View.GONE
                }
                .subscribe({
                    info()
                },{
                    ExceptionHandler.capture(this,it)
                })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match; a null intent leaves the cached info and display unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_REQUEST){
            if (data != null){
                mSuperBoxInfo = data.getParcelableExtra<SuperBoxInfo>("data")
                findViewById<TextView>(R.id.layout_available_balance).text = mSuperBoxInfo!!.money
                findViewById<TextView>(R.id.tv_my_box).text = mSuperBoxInfo!!.box_money.toDouble().toString()
            }
        }
    }
}
