/*
 * Hosts two fragments, a task lobby and the user's own red packets, in one container and switches
 * between them with two text tabs. onClick recolours the tabs and calls showFragment, which
 * creates each fragment once and afterwards only shows or hides it, tracking the visible one in
 * mLastIndex.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.veldezo.youxi.R
import com.veldezo.youxi.fragment.MineRedPacketsFragment
import com.veldezo.youxi.fragment.TaskLobbyFragment

class RedPacketsTogetherActivity : BaseActivity(), View.OnClickListener {

    private val mFragments: Array<Fragment?>

    /**
     * Index of the visible fragment; -1 means none is shown yet, so the first showFragment call
     * has nothing to hide.
     */
    private var mLastIndex: Int

    init {
        mFragments = arrayOfNulls(4)
        mLastIndex = -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the restored fragments take their slots, so they are shown or hidden
        // rather than added again.
        for (i in mFragments.indices) mFragments[i] = supportFragmentManager.findFragmentByTag("$i")
        mLastIndex = mFragments.indexOfFirst { it?.isHidden == false }
        setContentView(R.layout.activity_red_packets_together)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        showFragment(0)
        findViewById<TextView>(R.id.layout_task_lobby).setOnClickListener(this@RedPacketsTogetherActivity)
        findViewById<TextView>(R.id.layout_mine).setOnClickListener(this@RedPacketsTogetherActivity)
    }

    /**
     * The clicked view gets the primary colour before the when, and each branch greys out the
     * other tab.
     */
    override fun onClick(v: View?) {
        v?.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
        when (v) {
            findViewById<TextView>(R.id.layout_task_lobby) -> {
                findViewById<TextView>(R.id.layout_mine).setBackgroundColor(ContextCompat.getColor(this, R.color.gray_2))
                showFragment(0)
            }
            findViewById<TextView>(R.id.layout_mine) -> {
                findViewById<TextView>(R.id.layout_task_lobby).setBackgroundColor(ContextCompat.getColor(this, R.color.gray_2))
                showFragment(1)
            }
        }
    }

    /**
     * Returns early when the position is already visible. Example: going from 0 to 1 adds a new
     * MineRedPacketsFragment and hides fragment 0; going back to 0 shows the kept
     * TaskLobbyFragment and hides fragment 1.
     */
    private fun showFragment(position: Int) {
        if (position == mLastIndex)
            return

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)

        if (null == mFragments[position]) {
            mFragments[position] = when (position) {
                0 -> TaskLobbyFragment()
                1 -> MineRedPacketsFragment()
                else -> TaskLobbyFragment()
            }
            // A fragment is added only once; later visits show the same instance.
            transaction.add(R.id.content, mFragments[position]!!, "$position")
        } else {
            transaction.show(mFragments[position]!!)
        }

        if (mLastIndex != -1) {
            transaction.hide(mFragments[mLastIndex]!!)
        }
        mLastIndex = position
        transaction.commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // This item opens StartRedPacketActivity and consumes the event; all other items go to
            // the superclass.
            R.id.action -> {
                StartRedPacketActivity.start(this)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RedPacketsTogetherActivity::class.java))
        }
    }
}
