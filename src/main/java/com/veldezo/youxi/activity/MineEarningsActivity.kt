/*
 * Shows the current user's earnings from the injected user store, with a toolbar whose single menu
 * action opens a details screen.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.veldezo.youxi.R
import com.veldezo.youxi.store.preference.UserStore
import kotlinx.android.synthetic.main.activity_mine_earnings.*
import javax.inject.Inject

class MineEarningsActivity : BaseActivity() {

    @Inject
    lateinit var mUserStore: UserStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
        setContentView(R.layout.activity_mine_earnings)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tv_toolbar_title.text = getString(R.string.mine_earnings)
        // The values are read once when the content is set, so they do not refresh while the
        // screen stays open.
        val user = mUserStore.user
        // The fields are filled only when user_money is non-null; otherwise the layout's default
        // texts remain. money goes through toString, while the other three are assigned directly.
        user.user_money?.let {
            tv_accumulated_earnings.text = it.get_money
            tv_today_accrue_money.text = it.today_momey
            tv_available_balance.text = it.money.toString()
            tv_expense_balance.text = it.order_money
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action -> {
                // Opens DataDetailActivity with type 3.
                DataDetailActivity.start(this, DataDetailActivity.TYPE_3)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Reuses the shared action menu and retitles its one item, which onOptionsItemSelected
        // matches by id.
        menuInflater.inflate(R.menu.menu_action, menu)
        val action = menu.findItem(R.id.action)
        action.title = getString(R.string.particulars)
        return true
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, MineEarningsActivity::class.java))
        }
    }
}
