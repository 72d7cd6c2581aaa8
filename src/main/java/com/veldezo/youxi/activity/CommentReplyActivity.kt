/*
 * Shows one comment followed by its replies in a paged list, and lets the user post a reply either
 * to that comment or to a reply they tapped. The activity is opened through start with two intent
 * extras. onContentChanged sets up the toolbar, adapter, refresh and append listeners, submit
 * button and keyboard listener, then starts the first load. loadData and add both run
 * CommentPresenter observables: loadData reads the thread's root (mChildId), add reads childId as
 * the current reply target. onAction points childId at a tapped reply, and hiding the keyboard
 * resets it to the extra.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.ReplyProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListListener
import com.veldezo.youxi.model.CommentModel
import com.veldezo.youxi.presenter.CommentPresenter
import com.veldezo.youxi.utils.KeyBoardUtils
import com.veldezo.youxi.utils.KeyboardChangeListener
import com.veldezo.youxi.utils.Toasts
import com.veldezo.youxi.widget.NestedScrollSwipeRefreshLayout
import com.veldezo.youxi.widget.ScalablePlugin
import com.veldezo.youxi.widget.ScalableRecyclerView

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 查看回复
 */
class CommentReplyActivity : BaseActivity(), OnActionListListener {

    private val mCommentPresenter by lazy { CommentPresenter(this) }
    private val mMultiTypeAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
    /**
     * Backing list for the adapter: it is rebuilt on refresh and grows on append.
     */
    private val mItems by lazy { Items() }

    // 评论列表的UUID
    private val mCommentsUuid by lazy { intent.getStringExtra(KEY_UUID) }
    // 评论的UUID
    private val mChildId by lazy { intent.getStringExtra(KEY_CHILDID) }
    // 当前回复的评论ID
    private var childId = ""

    companion object {

        /**
         * Keys shared by start, which writes the extras, and the lazy properties that read them
         * back.
         */
        private var KEY_UUID = "KEY_UUID"
        private var KEY_CHILDID = "KEY_CHILDID"

        fun start(context: Context, commentsUuid: String, childId: String) {
            val intent = Intent(context, CommentReplyActivity::class.java)
            intent.putExtra(KEY_UUID, commentsUuid)
            intent.putExtra(KEY_CHILDID, childId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, because setContentView triggers onContentChanged,
        // after which a submit sends childId.
        childId = mChildId
        setContentView(R.layout.activity_comment_reply)

    }

    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.tv_toolbar_title).text = "查看回复"

        // 注册该Item
        mMultiTypeAdapter.register(CommentModel::class.java, ReplyProvider(this))
        findViewById<ScalableRecyclerView>(R.id.recycler_view).adapter = mMultiTypeAdapter
        // 监听加载更多
        findViewById<ScalableRecyclerView>(R.id.recycler_view).setOnAppendableListener(object : ScalablePlugin.OnAppendListener {

            // isRefresh = false makes loadData add to mItems instead of clearing it.
            override fun onAppend() {
                // 加载更多
                loadData(isRefresh = false)
            }
        })

        // 可以加载更多
        findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()

        // 监听刷新
        findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).setOnRefreshListener {
            // 重新拉取评论列表
            loadData()
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            add()
        }
        // 监听键盘
        KeyboardChangeListener(this).setKeyBoardListener(object : KeyboardChangeListener.KeyBoardListener {

            // Resetting on hide means a reply target picked in onAction only lasts while the
            // keyboard stays open.
            override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                // 关闭键盘时恢复回复对象
                if (!isShow) {
                    childId = mChildId
                }
            }
        })

        // 首次加载时显示进度条
        findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).visibility = View.GONE
        // Only the first load swaps the views; doOnTerminate in loadData reverses this swap.
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        loadData()
    }

    /**
     * 拉取评论列表
     */
    private fun loadData(isRefresh: Boolean = true) {
        // doOnTerminate runs on both success and error, so the progress bar and the swipe spinner
        // are cleared either way.
        mCommentPresenter.comments(isRefresh, mCommentsUuid, mChildId)
                .doOnTerminate {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).visibility = View.VISIBLE
                    findViewById<NestedScrollSwipeRefreshLayout>(R.id.layout_swipe_refresh).isRefreshing = false
                }
                .subscribe({
                    // A missing payload is taken as the end of the list, and further loading
                    // stops.
                    if (it?.data?.data == null) {
                        findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()
                    } else {

                        // The first entry is the comment itself, followed by its child replies.
                        // For example, a comment with 3 children gives 4 rows: the comment, then
                        // the replies.
                        if (isRefresh) {
                            mItems.clear()
                            // 增加评论和所有的回复
                            mItems.add(it.data!!.data!![0])
                            mItems.addAll(it.data!!.data!![0]!!.child!!)

                            // 可以加载更多
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).resetList(mItems)
                        } else {
                            // Paging adds only the next children, and passes just those to
                            // appendList.
                            mItems.addAll(it.data!!.data!![0]!!.child!!)
                            findViewById<ScalableRecyclerView>(R.id.recycler_view).appendList(it.data!!.data!![0]!!.child!!)
                        }

                    }
                }, {
                    // Errors go to ExceptionHandler, which gets this activity as context.
                    ExceptionHandler.capture(this, it)
                })
    }

    /**
     * 添加一条评论
     */
    private fun add() {
        // Only an empty string is rejected; whitespace-only text passes and is sent. The field is
        // cleared before the request, so the text is not restored if the request fails.
        var content = findViewById<EditText>(R.id.edit_content).text.toString()
        if (content.isNotEmpty()) {
            findViewById<EditText>(R.id.edit_content).setText("")
        } else if (content.isEmpty()) {
            Toasts.show("请填写评论内容")
            return
        }
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        // 提交评论
        mCommentPresenter.add(content, mCommentsUuid, childId)
                .doOnTerminate {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE

                }
                .subscribe({
                    Toasts.show("评论成功")
                    // 重新拉取评论列表
                    loadData()
                }, {
                    // 提示失败问题
                    ExceptionHandler.capture(this, it)
                })
    }


    /**
     * Only the "CommentProvider.REPLY" action is handled; any is cast to CommentModel, and its id
     * becomes the target for the next add.
     */
    override fun onAction(actionMode: String, position: Int, any: Any?) {
        when (actionMode) {
            "CommentProvider.REPLY" -> {
                childId = (any as CommentModel).id
                findViewById<EditText>(R.id.edit_content).isFocusable = true
                KeyBoardUtils.openKeyboard(this)
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The keyboard check runs only on the first touch-down of a gesture.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v!!.windowToken)
            }
        }
        // Any exception from normal dispatch is printed, and the event is reported as not consumed
        // by returning false.
        try {
            return super.dispatchTouchEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard(token: IBinder?) {
        // A null token, such as when nothing has focus, does nothing.
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 触摸点是否落在获得焦点的输入框之外
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        // Only the vertical band of a focused EditText is checked. With top 500 and height 100, y
        // = 550 returns false, and y = 600 returns true because the bounds are exclusive. A focus
        // on anything other than an EditText never hides the keyboard.
        if (v != null && (v is EditText)) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val top = l[1]
            val bottom = top + v.height
            return !(event.y > top && event.y < bottom)
        }

        return false
    }
}
