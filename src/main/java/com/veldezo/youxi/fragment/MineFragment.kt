/*
 * Shows the user's profile screen: their name and avatar, plus menu rows that each open a separate
 * activity. Injection and broadcast-receiver registration happen in onAttach, before the view
 * exists. onViewCreated then wires the click handlers and starts a user-info fetch through the
 * presenter. The name and avatar are read from UserStore on every resume and whenever the receiver
 * delivers an account or user-info change. The receiver is unregistered from the fragment's
 * context in onDestroy.
 */
package com.veldezo.youxi.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso
import com.veldezo.youxi.R
import com.veldezo.youxi.activity.BaseActivity
import com.veldezo.youxi.activity.BindingActivity
import com.veldezo.youxi.activity.BrowserActivity
import com.veldezo.youxi.activity.DataDetailActivity
import com.veldezo.youxi.activity.ExpendOrderActivity
import com.veldezo.youxi.activity.FeedbackActivity
import com.veldezo.youxi.activity.FindOderActivity
import com.veldezo.youxi.activity.MineEarningsActivity
import com.veldezo.youxi.activity.OtherActivity
import com.veldezo.youxi.activity.RedPacketsTogetherActivity
import com.veldezo.youxi.activity.SettingActivity
import com.veldezo.youxi.activity.ShareActivity
import com.veldezo.youxi.activity.UserInfoActivity
import com.veldezo.youxi.activity.WithdrawDepositActivity
import com.veldezo.youxi.model.UserModel
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.receiver.YXReceiver
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.UIUtils
import com.veldezo.youxi.utils.UriUtils
import com.veldezo.youxi.utils.WebUrlPath

import kotlinx.android.synthetic.main.fragment_mine.*

import javax.inject.Inject

class MineFragment : BaseFragment(), YXReceiver.OnReceiverListener {

    /**
     * Filled by the component in onAttach; reading it before attach throws because it is lateinit.
     */
    @Inject lateinit var mUserStore: UserStore

    /**
     * Lazy, so it is built on first use in onAttach and the same instance is later unregistered in
     * onDestroy.
     */
    private val mYXReceiver by lazy {
        YXReceiver(this)
    }

    private val mUserPresenter by lazy {
        // The context!! means first access must happen while attached; the first access is in
        // loadUserInfo, called from onViewCreated.
        UserPresenter(context!!)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        (context as BaseActivity).component().inject(this)
        // The BaseActivity cast above throws if the host activity is another type. These two
        // actions are the only ones onAction reacts to.
        val filter = IntentFilter()
        filter.addAction("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED")
        filter.addAction("com.veldezo.youxi.ACTION_USER_INFO_CHANGED")
        context.registerReceiver(mYXReceiver, filter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // From Lollipop on, the container gets top padding equal to the status bar height so its
        // content starts below the bar; earlier versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout_container.setPadding(0, UIUtils.getStatusBarHeight(context), 0, 0)
        }
        tv_setting.setOnClickListener {
            SettingActivity.start(context!!)
        }
        tv_edit_user_info.setOnClickListener {
            // If checkAccess returns false, the handler returns without navigating. Settings and
            // the help center are the only rows that skip this check.
            if (!mUserStore.checkAccess()) return@setOnClickListener
            UserInfoActivity.start(context!!)
        }
        layout_feedback.setOnClickListener {
            if (!mUserStore.checkAccess()) return@setOnClickListener
            FeedbackActivity.start(context!!)
        }
        layout_withdraw_deposit.setOnClickListener {
            if (!mUserStore.checkAccess()) return@setOnClickListener
            WithdrawDepositActivity.start(context!!)
        }
        layout_binding.setOnClickListener {
            if (!mUserStore.checkAccess()) return@setOnClickListener
            BindingActivity.start(context!!)
        }
        layout_show.setOnClickListener {
            if (!mUserStore.checkAccess()) return@setOnClickListener
            ShareActivity.start(context!!)
        }
        layout_accrue_money_order.setOnClickListener {
            if (!mUserStore.checkAccess()) return@setOnClickListener
            DataDetailActivity.start(context!!, DataDetailActivity.TYPE_3)
        }
        layout_expend_order.setOnClickListener {
            if (!mUserStore.checkAccess()) return@setOnClickListener
            ExpendOrderActivity.start(context!!)
        }
        layout_help_center.setOnClickListener {
            BrowserActivity.start(context!!, WebUrlPath.helpcenter())
        }
        layout_mine_earnings.setOnClickListener {
            if (!mUserStore.checkAccess()) return@setOnClickListener
            MineEarningsActivity.start(context!!)
        }
        layout_other.setOnClickListener {
            if (!mUserStore.checkAccess()) return@setOnClickListener
            OtherActivity.start(context!!)
        }
        layout_red_packets_together.setOnClickListener {
            if (!mUserStore.checkAccess()) return@setOnClickListener
            RedPacketsTogetherActivity.start(context!!)
        }
        layout_find_order.setOnClickListener {
            if (!mUserStore.checkAccess()) return@setOnClickListener
            FindOderActivity.start(context!!)
        }
        // The fetched value and any error are both dropped. The screen only changes through the
        // broadcasts or the next onResume.
        loadUserInfo()
    }

    /**
     * A null user shows the bundled default avatar and a placeholder name. Otherwise the avatar
     * URL is passed through UriUtils before loading. Either way, the primary color shows until the
     * image arrives.
     */
    private fun loadUserData(user: UserModel?) {
        if (user != null) {
            tv_name.text = user.name
            val uri = UriUtils.buildUriAppendWithScheme(user.avatarUrl)
            Picasso.get().load(uri).placeholder(R.color.primary).centerCrop().fit().into(iv_avatar)
        } else {
            Picasso.get().load(R.drawable.ic_avatar).placeholder(R.color.primary).centerCrop().fit().into(iv_avatar)
            tv_name.text = getString(R.string.temp_name)
        }
    }

    private fun loadUserInfo() {
        mUserPresenter.info()
                .subscribe({
                }, {
                    // ignore
                })
    }

    override fun onResume() {
        super.onResume()
        // Re-reads on each resume, so changes made in an activity started from this screen appear
        // when the user returns.
        loadUserData(mUserStore.getUser())
    }

    override fun onAction(action: String?, intent: Intent?) {
        // Compared against the same action strings registered in onAttach; other actions are
        // ignored.
        if (action == "com.veldezo.youxi.ACTION_ACCOUNT_CHANGED"
                || action == "com.veldezo.youxi.ACTION_USER_INFO_CHANGED") {
            loadUserData(mUserStore.getUser())
        }
    }

    override fun onDestroy() {
        // The safe call skips unregistering when no context is attached.
        context?.unregisterReceiver(mYXReceiver)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }
}
