/*
 * Shows the share and invite screen: after injection and setContentView, onContentChanged sets up
 * the toolbar, the share button and the invite-record row, then requests the share statistics at
 * once. share() shows a progress bar and subscribes to UserPresenter.share(). It hides the bar
 * when the request ends and fills the sum and count views on success, or passes the error to
 * ExceptionHandler. The options menu has one action item, titled from R.string.rule, that opens
 * the invite rules page in BrowserActivity.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.model.UserModel
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.sheetdialog.ShareSheetDialog
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.WebUrlPath

import javax.inject.Inject

class ShareActivity : BaseActivity() {

    @Inject
    lateinit var mUserStore: UserStore

    /**
     * Created lazily on first use, which is the share() call at the end of onContentChanged.
     */
    private val mUserPresenter by lazy { UserPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection precedes setContentView so mUserStore is ready before onContentChanged wires
        // listeners that read it.
        component().inject(this)
        setContentView(R.layout.activity_share)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val tvTitle = findViewById<TextView>(R.id.tv_toolbar_title)
        tvTitle.text = getString(R.string.share)

        val btnShare = findViewById<Button>(R.id.btn_share)
        btnShare.setOnClickListener {
            // The share link is built from the stored user's user_id, read at click time.
            val user: UserModel = mUserStore.getUser()
            ShareSheetDialog.start(supportFragmentManager,
                    WebUrlPath.shareapp(user.user_id), "分享有息", "有息，花出去的钱生钱，让消费变成一种理财。")
        }

        val layoutInvite = findViewById<LinearLayout>(R.id.layout_invite_record)
        layoutInvite.setOnClickListener {
            InviteRecordActivity.start(this)
        }

        share()
    }

    private fun share() {
        val progressbar = findViewById<ProgressBar>(R.id.progressbar)
        progressbar.visibility = View.VISIBLE
        mUserPresenter.share()
                .doOnTerminate {
                    val progressbar = findViewById<ProgressBar>(R.id.progressbar)
                    progressbar.visibility = View.GONE
                }
                .subscribe({
                    val tvMoney = findViewById<TextView>(R.id.tv_money)
                    tvMoney.text = it.sum
                    val tvNum = findViewById<TextView>(R.id.tv_num)
                    // count is turned into a string here, while sum is assigned as it is.
                    tvNum.text = it.count.toString()
                }, {
                    ExceptionHandler.capture(this, it)
                })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action -> {
                BrowserActivity.start(this, WebUrlPath.rulesInvite())
                return true
            }
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action, menu)
        // The item's title is set here from R.string.rule; returning true makes the menu show.
        val action = menu.findItem(R.id.action)
        action.title = getString(R.string.rule)
        return true
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ShareActivity::class.java))
        }
    }
}
