/*
 * Hosts a four-tab screen where radio buttons switch fragments in one container, kept in an array
 * and shown or hidden with a fade. Each fragment is created on first selection and reused after
 * that. mLastIndex tracks the visible one so it can be hidden on the next switch. At start-up it
 * also handles a "profit" intent extra, fetches a flag that can hide the third tab, checks for a
 * newer version and asks TTAdManagerHolder for permissions. The second and fourth tabs open only
 * when checkAccess2 returns true.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.View
import com.veldezo.youxi.R
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.fragment.AccrueMoneyFragment
import com.veldezo.youxi.fragment.ExpendMoneyFragment
import com.veldezo.youxi.fragment.MineFragment
import com.veldezo.youxi.presenter.CommonPresenter
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.ActivityStackUtils
import com.veldezo.youxi.utils.TTAdManagerHolder
import com.veldezo.youxi.utils.Toasts
import kotlinx.android.synthetic.main.activity_main.*
import javax.inject.Inject

class MainActivity : BaseActivity(), View.OnClickListener {

    @Inject
    lateinit var mUserStore: UserStore
    private val mUserPresenter: UserPresenter by lazy { UserPresenter(this) }
    private val mCommonPresenter: CommonPresenter by lazy { CommonPresenter(this) }
    /**
     * One slot per tab index 0 to 3. A slot stays null until that tab is first shown and then
     * holds the same instance.
     */
    private val mFragments = Array<Fragment?>(4) { null }
    /**
     * -1 means nothing is shown yet, so showFragment skips hiding a previous fragment.
     */
    private var mLastIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
        // After a recreation the restored fragments take their slots, so they are shown or hidden
        // rather than added again.
        for (i in mFragments.indices) mFragments[i] = supportFragmentManager.findFragmentByTag("$i")
        mLastIndex = mFragments.indexOfFirst { it?.isHidden == false }
        setContentView(R.layout.activity_main)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        // help may call showFragment(0) again right after this, which returns early because the
        // index equals mLastIndex.
        showFragment(0)
        rb_index.setOnClickListener(this)
        rb_expend.setOnClickListener(this)
        rb_accrue.setOnClickListener(this)
        rb_mine.setOnClickListener(this)
        help()
        changeBar()
        hideBar()
        getVersion()
        TTAdManagerHolder.get().requestPermissionIfNecessary(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            rb_index -> showFragment(0)
            // On refusal the tapped button is already checked, so changeRadio(mLastIndex) moves
            // the check back to the visible tab.
            rb_expend -> if (mUserStore.checkAccess2()) showFragment(1) else changeRadio(mLastIndex)
            rb_accrue -> showFragment(2)
            rb_mine -> if (mUserStore.checkAccess2()) showFragment(3) else changeRadio(mLastIndex)
        }
    }

    fun showFragment(index: Int) {
        // Reselecting the visible tab does nothing, so a fragment is never hidden right after
        // being shown.
        if (index == mLastIndex) return
        changeRadio(index)
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            if (mFragments[index] == null) {
                mFragments[index] = when (index) {
                    0 -> ExpendMoneyFragment()
                    1 -> RedPacketsRushFragment()
                    2 -> AccrueMoneyFragment()
                    3 -> MineFragment()
                    else -> ExpendMoneyFragment()
                }
                // Added only on first use; later selections just show it, since a hidden fragment
                // stays attached.
                add(R.id.content, mFragments[index]!!, "$index")
            } else {
                show(mFragments[index]!!)
            }
            if (mLastIndex != -1) hide(mFragments[mLastIndex]!!)
            mLastIndex = index
            commit()
            // startGif runs every time index 2 becomes visible, after the transaction is
            // committed.
            if (mLastIndex == 2) {
                (mFragments[2] as AccrueMoneyFragment).startGif()
            }
        }
    }

    /**
     * Checks exactly one button, or none for an index outside 0 to 3 such as -1.
     */
    private fun changeRadio(index: Int) {
        rb_index.isChecked = index == 0
        rb_expend.isChecked = index == 1
        rb_accrue.isChecked = index == 2
        rb_mine.isChecked = index == 3
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Storing the new intent lets help read the latest extra rather than the one that created
        // the activity.
        setIntent(intent)
        help()
    }

    /**
     * Returns unless the intent has a non-empty "profit" string. Otherwise it switches to the
     * first tab and sends the value through the user presenter, showing a toast on success and
     * passing errors to ExceptionHandler.
     */
    private fun help() {
        val profit = intent?.getStringExtra("profit")
        if (profit == null || profit.isEmpty()) {
            return
        }
        showFragment(0)
        mUserPresenter.help(profit)
                .subscribe({
                    Toasts.show("助力成功")
                }, {
                    ExceptionHandler.capture(this, it)
                })
    }

    private fun hideBar() {
        mCommonPresenter.hideBar()
                .subscribe({
                    // The flag is saved before changeBar runs again. The earlier call in
                    // onContentChanged used the stored value, and failures keep it unchanged.
                    mUserStore.setHideBar(it)
                    changeBar()
                }, {

                })
    }

    private fun getVersion() {
        mCommonPresenter.getVersion()
                .subscribe({
                    // Offer an update when the server reports a newer version code
                    if (2019012501 < it.code) {
                        // Confirm opens the returned url with ACTION_VIEW and Cancel just closes
                        // the dialog. Version request errors are ignored.
                        AlertDialog.Builder(this)
                                .setTitle("版本更新")
                                .setMessage(it.content)
                                .setPositiveButton("确认") { _: DialogInterface?, _: Int ->
                                    val uri = Uri.parse(it.url)
                                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                                }
                                .setNegativeButton("取消") { _, _ ->
                                }
                                .show()
                    }
                }, {})
    }

    private fun changeBar() {
        // Only the third tab's button is hidden; an already shown fragment is left as it is.
        if (mUserStore.hideBar) {
            rb_accrue.visibility = View.GONE
        } else {
            rb_accrue.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // Clears the "TYPE_LAUNCH" entries before the default handling finishes the activity.
        ActivityStackUtils.clear("TYPE_LAUNCH")
        super.onBackPressed()
    }

    companion object {

        fun start(context: Context) {
            // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP removes
            // activities stacked above an existing MainActivity.
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
        }
    }
}
