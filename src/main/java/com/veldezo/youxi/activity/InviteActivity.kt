/*
 * Shows the current user's invitation summary from UserStore and lets the user share an invite
 * link from the toolbar menu. Injection has to run in onCreate before setContentView, because
 * onContentChanged reads mUserStore as soon as the layout is set.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.veldezo.youxi.R
import com.veldezo.youxi.sheetdialog.ShareSheetDialog
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.WebUrlPath
import javax.inject.Inject

class InviteActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InviteActivity::class.java))
        }
    }

    @Inject
    lateinit var mUserStore: UserStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
        setContentView(R.layout.activity_invite)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.accrue_text_3)
        findViewById<TextView>(R.id.tv_name).text = getString(R.string.invite_text_2, mUserStore.user.name)
        // The rate and order figures are filled in only when user_money is present; otherwise
        // those views keep their layout defaults.
        mUserStore.user.user_money?.let {
            findViewById<TextView>(R.id.tv_rate).text = "${it.today_rate}%"
            findViewById<TextView>(R.id.tv_data).text = getString(R.string.invite_text_4, it.order_money, it.order_num)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action, menu)
        // The common menu_action layout is reused with a share icon, so R.id.action on this screen
        // means share.
        menu.findItem(R.id.action).setIcon(R.drawable.ic_menu_share)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action -> {
                // The shared URL comes from WebUrlPath.shareprofit with the current user's id, and
                // it is sent with a fixed title and description.
                ShareSheetDialog.start(supportFragmentManager,
                        WebUrlPath.shareprofit(mUserStore.user.user_id),
                        "分享有息",
                        "有息，花出去的钱生钱，让消费变成一种理财。")
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
