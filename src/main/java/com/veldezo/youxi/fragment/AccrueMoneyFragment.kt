/*
 * Shows the user's earnings screen. onViewCreated, onResume and the account-changed broadcast all
 * call init. init switches between the logged-in and logged-out headers. When the user is logged
 * in, init fills the money fields from mUserStore and then refreshes them through
 * UserPresenter.info. onAttach injects mUserStore and registers mYXReceiver, which onDestroy
 * unregisters. Click handlers set in onViewCreated open other activities, several of them only
 * when mUserStore.checkAccess2() returns true. isViewCreated keeps gif_view from being touched
 * before the view exists.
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

import com.veldezo.youxi.R
import com.veldezo.youxi.activity.BaseActivity
import com.veldezo.youxi.activity.BrowserActivity
import com.veldezo.youxi.activity.DataDetailActivity
import com.veldezo.youxi.activity.InviteActivity
import com.veldezo.youxi.activity.MainActivity
import com.veldezo.youxi.activity.RedPacketsRockActivity
import com.veldezo.youxi.activity.RedPacketsRushActivity
import com.veldezo.youxi.activity.RedPacketsTogetherActivity
import com.veldezo.youxi.activity.ShareActivity
import com.veldezo.youxi.activity.SuperBoxActivity
import com.veldezo.youxi.activity.WelcomeActivity
import com.veldezo.youxi.activity.WithdrawDepositActivity
import com.veldezo.youxi.presenter.UserPresenter
import com.veldezo.youxi.receiver.YXReceiver
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.UIUtils
import com.veldezo.youxi.utils.WebUrlPath

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_accrue_money.*

/**
 * 赚钱 Fragment
 */
class AccrueMoneyFragment : BaseFragment(), YXReceiver.OnReceiverListener {

    // Set by the activity's component in onAttach; any read before that throws
    // UninitializedPropertyAccessException.
    @Inject
    lateinit var mUserStore: UserStore
    // Lazy, so the same instance is registered in onAttach and unregistered in onDestroy; it calls
    // back onAction on this fragment.
    private val mYXReceiver: YXReceiver by lazy { YXReceiver(this) }
    // Created on first use in loadUserInfo; context!! requires the fragment to be attached by
    // then.
    private val mUserPresenter by lazy { UserPresenter(context!!) }

    // Becomes true as the last step of onViewCreated, so gif_view is used only once the synthetic
    // view lookups can find it.
    private var isViewCreated = false

    // The host must be a BaseActivity, otherwise the cast throws ClassCastException before
    // injection or registration happen.
    override fun onAttach(context: Context?) {
        super.onAttach(context)

        (context as BaseActivity).component().inject(this)

        // 注册广播
        context.registerReceiver(mYXReceiver, IntentFilter().apply {
            // onAction compares against this same string, so both must change together.
            addAction("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED")
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_accrue_money, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the header a top padding equal to the status bar height on Lollipop and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout_header_login_bg.setPadding(0, UIUtils.getStatusBarHeight(context), 0, 0)
        }

        // 开始加载
        init()

        // 提现 点击
        layout_withdraw_deposit.setOnClickListener {
            // When checkAccess2 returns false the click does nothing; the same guard precedes the
            // red packet, invite and share clicks but not the balance, super box, today profit or
            // login clicks.
            if (!mUserStore.checkAccess2()) return@setOnClickListener

            WithdrawDepositActivity.start(context!!)
        }

        // 一起买红包 点击
        layout_red_packets_together.setOnClickListener {
            if (!mUserStore.checkAccess2()) return@setOnClickListener

            RedPacketsTogetherActivity.start(context!!)
        }

        // 抢红包 点击
        layout_red_packets_rush.setOnClickListener {
            if (!mUserStore.checkAccess2()) return@setOnClickListener

            RedPacketsRushActivity.start(context!!)
        }

        // 摇红包 点击
        layout_red_packet_rock.setOnClickListener {
            if (!mUserStore.checkAccess2()) return@setOnClickListener

            RedPacketsRockActivity.start(context!!)
        }

        // 消费余额 点击
        layout_expense_balance.setOnClickListener {
            // Expense balance opens TYPE_1, available balance TYPE_2 and accumulated earnings
            // TYPE_3.
            DataDetailActivity.start(context!!, DataDetailActivity.TYPE_1)
        }

        // 可用余额 点击
        layout_available_balance.setOnClickListener {
            DataDetailActivity.start(context!!, DataDetailActivity.TYPE_2)
        }

        // 累计收益 点击
        layout_accumulated_earnings.setOnClickListener {
            DataDetailActivity.start(context!!, DataDetailActivity.TYPE_3)
        }

        // 会员超级礼包 点击
        layout_super_box.setOnClickListener {
            SuperBoxActivity.start(context!!)
        }

        // 今日收益 点击
        tv_today_accrue_money.setOnClickListener {
            // Has no login check, so whatever token mUserStore holds goes into the URL.
            BrowserActivity.start(context!!, WebUrlPath.todayProfit(mUserStore.token))
        }

        // 邀请好友下载APP 点击
        layout_invite.setOnClickListener {
            if (!mUserStore.checkAccess2()) return@setOnClickListener

            InviteActivity.start(context!!)
        }

        // 分享赚钱 点击
        layout_share.setOnClickListener {
            if (!mUserStore.checkAccess2()) return@setOnClickListener

            ShareActivity.start(context!!)
        }

        // 开启消费赚钱 点击
        layout_expend_money.setOnClickListener {
            (activity as MainActivity).showFragment(0)
        }

        // 登录 点击
        btn_login.setOnClickListener {
            WelcomeActivity.start(context!!)
        }

        isViewCreated = true
    }

    // Because init runs on every resume and every account change, a logged-in user triggers a
    // fresh info request each time.
    private fun init() {
        if (mUserStore.isLogin()) {
            layout_header_login.visibility = View.VISIBLE
            layout_header_un_login.visibility = View.GONE

            // 加载本地数据
            loadLocalData()

            // 加载用户信息
            loadUserInfo()
        } else {
            layout_header_login.visibility = View.GONE
            layout_header_un_login.visibility = View.VISIBLE
        }
    }

    private fun loadLocalData() {
        // If user_money is null the method returns without touching the text views, so they keep
        // whatever they showed before.
        mUserStore.getUser().run {
            user_money?.run {
                tv_today_accrue_money.text = today_momey    // 今日收益
                tv_expense_balance_2.text = order_money     // 消费余额
                tv_available_balance_3.text = money         // 可用余额
                tv_accumulated_earnings_2.text = get_money  // 累计收益
                // order_num fills the accumulated withdrawals field.
                tv_accrue_deposit.text = order_num          // 累计提现
            } ?: return
        }
    }

    override fun onResume() {
        super.onResume()
        init()

        // Restarts the animation on every resume, but only once the view has been created.
        if (isViewCreated) {
            gif_view.setImageResource(R.drawable.gif_accrue)
        }
    }

    // Does the same as the gif step in onResume, for callers outside this class; it does nothing
    // before onViewCreated.
    fun startGif() {
        if (isViewCreated) {
            gif_view.setImageResource(R.drawable.gif_accrue)
        }
    }

    private fun loadUserInfo() {
        // The emitted value is ignored and loadLocalData re-reads mUserStore; errors go to an
        // empty handler, leaving the local values on screen.
        mUserPresenter.info().subscribe({
            loadLocalData()
        }, {

        })
    }

    // An account change re-runs init so the header and money fields match the new login state.
    override fun onAction(action: String?, intent: Intent?) {
        when (action) {
            "com.veldezo.youxi.ACTION_ACCOUNT_CHANGED" -> init()
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, using the context the receiver was registered on in
        // onAttach.
        context?.unregisterReceiver(mYXReceiver)

        super.onDestroy()
    }
}
