/*
 * Runs a customer-service chat screen on top of the ChatClient helpdesk SDK. onCreate injects
 * dependencies and sets the layout. onContentChanged then wires the views and checks the storage
 * permission. Once the permission is granted, init either reuses a session or logs in, and
 * initChat loads the history and registers a live message listener. Sending, receiving and paging
 * all change the shared mItems list, which the adapter displays, and onDestroy removes the
 * listener and logs out.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.ChatManager
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.callback.Callback
import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.ServiceChatAdapter
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.ObservableUtils
import com.veldezo.youxi.utils.PermissionUtils
import com.veldezo.youxi.utils.Toasts

import kotlinx.android.synthetic.main.activity_service.*

import javax.inject.Inject

class ServiceActivity: BaseActivity() {

    @Inject lateinit var mUserStore: UserStore

    /**
     * Holds the newest message at index 0, with older pages appended at the end. The adapter
     * receives this same list, so every change here must be followed by the matching notify call.
     */
    private val mItems by lazy { ArrayList<Message>() }

    private val mServiceChatAdapter by lazy {
        ServiceChatAdapter(this, mItems)
    }

    /**
     * Kept so that onDestroy removes the same listener instance; it stays null until initChat
     * runs.
     */
    private var mMessageListener: ChatManager.MessageListener? = null

    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private val REQUEST_WRITE_EXTERNAL_STORAGE = 0x10
    private val permissions = arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ServiceActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
        setContentView(R.layout.activity_service)
    }

    /**
     * Runs after setContentView, so the synthetic view references are valid from here on.
     */
    override fun onContentChanged() {
        super.onContentChanged()

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        tv_toolbar_title.text = getString(R.string.service)

        recycler_view.adapter = mServiceChatAdapter
        // Empty input only shows a toast. Otherwise the message is sent with a null callback and
        // shown at index 0 at once, without waiting for delivery.
        btn_send.setOnClickListener {
            val message = edit_message.text.toString()
            if (message.isEmpty()) {
                Toasts.show("请输入内容")
                return@setOnClickListener
            }

            val msg = Message.createTxtSendMessage(message, "YOUR_IM_SERVICE_ID")
            ChatClient.getInstance().chatManager().sendMessage(msg, null)
            mItems.add(0, msg)
            mServiceChatAdapter.notifyItemInserted(0)
            recycler_view.scrollToPosition(0)
            edit_message.setText("")
        }

        recycler_view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // A shrinking bottom edge, such as when the soft keyboard opens, triggers a scroll
                // to index 0; it is posted so it runs after the layout pass.
                if (bottom < oldBottom) {
                    recycler_view.post {
                        recycler_view.scrollToPosition(0)
                    }
                }
            }
        })

        // Pull-to-refresh pages in older messages through the non-empty branch of loadData.
        layout_swipe_refresh.setOnRefreshListener {
            loadData()
        }

        initPermissions()
    }

    /**
     * Both branches end in initChat, directly or after a successful login.
     */
    private fun init() {
        val chatClient = ChatClient.getInstance()
        if (chatClient.isLoggedInBefore) {
            initChat()
        } else {
            loginChat()
        }
    }

    /**
     * 登录到环信服务器
     */
    private fun loginChat() {
        // The user id serves as both the account name and the password.
        ChatClient.getInstance().login(mUserStore.user.id.toString(), mUserStore.user.id.toString(), object : Callback {
            override fun onSuccess() {
                Logger.i("onSuccess")
                initChat()
            }

            override fun onProgress(progress: Int, status: String?) {
                Logger.i("onProgress: progress = $progress ; status = $status")
            }

            // Only logs the failure: initChat does not run, so no history loads and no listener is
            // registered.
            override fun onError(code: Int, error: String?) {
                Logger.e("onError code = $code ; error = $error")
            }

        })
    }

    /**
     * 聊天初始化
     */
    private fun initChat() {
        loadData()
        mMessageListener = object : ChatManager.MessageListener {
            override fun onMessage(messages: List<Message>) {
                // For incoming [a, b, c], the reversed list is [c, b, a]. Inserting each of these
                // at index 0 leaves a, b, c at indices 0 to 2, in their original order.
                val list = messages.reversed()
                // The list changes and scroll run in doOnTerminate of the observable from
                // getBasic, the same pattern loadData uses.
                ObservableUtils(this@ServiceActivity).getBasic(object : ObservableUtils.ObservableListener {
                    override fun onMethod() {
                    }
                }).doOnTerminate(object : io.reactivex.functions.Action {
                    override fun run() {
                        list.forEach {
                            mItems.add(0, it)
                            mServiceChatAdapter.notifyItemInserted(0)
                        }
                        recycler_view.scrollToPosition(0)
                    }

                }).subscribe()
            }

            override fun onCmdMessage(list: List<Message>) {
                list.forEach {
                    Logger.i(it.toString())
                }
            }

            override fun onMessageStatusUpdate() {
                Logger.i("onMessageStatusUpdate")
            }

            override fun onMessageSent() {
                Logger.i("onMessageSent")
            }

        }
        ChatClient.getInstance().chatManager().addMessageListener(mMessageListener)
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        ObservableUtils(this@ServiceActivity).getBasic(object : ObservableUtils.ObservableListener {
            override fun onMethod() {
                // Delays the terminate step by 500 ms.
                Thread.sleep(500L)
            }
        }).doOnTerminate(object : io.reactivex.functions.Action {
            override fun run() {
                layout_swipe_refresh.isRefreshing = false
                val conversation = ChatClient.getInstance().chatManager().getConversation("YOUR_IM_SERVICE_ID")
                val oldSize = mItems.size
                // On the first load (empty list), the whole conversation is reversed and put at
                // the front. listSize is 0 here, so the notified count equals the number of
                // messages added.
                if (oldSize == 0) {
                    val messages = conversation.allMessages
                    messages.reverse()
                    val listSize = mItems.size
                    mItems.addAll(0, messages)
                    mServiceChatAdapter.notifyItemRangeInserted(0, mItems.size - listSize)
                } else {
                    // For example, with 30 items this loads up to 20 messages from the id of
                    // mItems[29], the oldest shown, appends them at 30 and notifies from 30.
                    val messages = conversation.loadMessages(mItems[oldSize - 1].messageId(), 20)
                    val listSize = mItems.size
                    mItems.addAll(listSize, messages)
                    mServiceChatAdapter.notifyItemRangeInserted(listSize, mItems.size - listSize)
                }

                // Only the first load scrolls, so paging keeps the reader's position.
                if (oldSize == 0) {
                    recycler_view.scrollToPosition(0)
                }
            }
        }).subscribe()
    }

    /**
     * 申请运行时权限
     */
    private fun initPermissions() {
        // Only the first entry of permissions is checked.
        if (PermissionUtils.checkPermission(this, permissions[0])) {
            init()
        } else {
            PermissionUtils.requestPermission(this, permissions, REQUEST_WRITE_EXTERNAL_STORAGE, Runnable {
                Toasts.show("请在[设置]-[应用]-[有息]-[权限]中开启[存储]开关")
            })
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Counts as granted only with exactly one result equal to PERMISSION_GRANTED.
            // Otherwise the settings hint is shown and chat is never initialised.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init()
            } else {
                Toasts.show("请在[设置]-[应用]-[有息]-[权限]中开启[存储]开关")
            }
        }
    }

    override fun onDestroy() {
        // Removes the listener before logging out, so no callbacks reach the destroyed activity's
        // views.
        ChatClient.getInstance().chatManager().removeMessageListener(mMessageListener)
        ChatClient.getInstance().logout(true, null)
        super.onDestroy()
    }

}
