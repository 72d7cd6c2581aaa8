/*
 * Shows a detail record as the list header, with its comments in pages below it, and lets the user
 * post comments or replies. Loading always runs in one chain. loadDetail fetches the detail,
 * rebuilds the list with it at position 0 and stores its comments_uuid in mUuid; loadData then
 * fetches comments for that key, and reaching the end of the list appends more. add posts the
 * typed text with mUuid and mChildId, then repeats the whole chain. mChildId is set by a reply
 * action and cleared when the keyboard hides.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.support.v4.widget.SwipeRefreshLayout
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.CommentHeaderProvider2
import com.veldezo.youxi.adapter.CommentProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListListener
import com.veldezo.youxi.model.CommentModel
import com.veldezo.youxi.model.RushPacketDetailModel
import com.veldezo.youxi.presenter.CommentPresenter
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.response.ListData
import com.veldezo.youxi.response.Response
import com.veldezo.youxi.utils.KeyBoardUtils
import com.veldezo.youxi.utils.KeyboardChangeListener
import com.veldezo.youxi.utils.Toasts
import com.veldezo.youxi.widget.ScalablePlugin

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_comment_2.*

import me.drakeet.multitype.MultiTypeAdapter

class CommentActivity2 : BaseActivity(), OnActionListListener {

    private val mMultiTypeAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
    private val mCommentPresenter: CommentPresenter by lazy { CommentPresenter(this) }
    private val mPacketPresenter: PacketPresenter by lazy { PacketPresenter(this) }
    /**
     * Id of the comment being replied to; empty means a top-level comment. Because it resets
     * whenever the keyboard is reported hidden, a reply is only sent as a reply if the keyboard
     * stays open until submit.
     */
    private var mChildId = ""
    /**
     * Comment-thread key copied from the loaded detail. It stays empty until loadDetail succeeds,
     * and loadData does nothing while it is empty.
     */
    private var mUuid = ""
    /**
     * Read from the launch intent on first use; start is what puts the id there under KEY_ID.
     */
    private val mId: String by lazy {
        intent.getStringExtra(KEY_ID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_2)
    }

    /**
     * Views are wired here because setContentView calls this once the layout is attached, so the
     * synthetic view references resolve.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        findViewById<TextView>(R.id.tv_toolbar_title).text = "红包详情"
        // Rows are matched to providers by item class. The detail header renders through
        // CommentHeaderProvider2, and comment rows through CommentProvider, which gets this
        // activity as its listener.
        mMultiTypeAdapter.register(RushPacketDetailModel::class.java, CommentHeaderProvider2())
        mMultiTypeAdapter.register(CommentModel::class.java, CommentProvider(this))
        recycler_view.adapter = mMultiTypeAdapter
        recycler_view.emptyFooter()
        // Appends pass isRefresh false to the presenter, unlike the default true used right after
        // the header loads.
        recycler_view.setOnAppendableListener(object : ScalablePlugin.OnAppendListener {
            override fun onAppend() {
                loadData(false)
            }
        })
        // Pull-to-refresh reloads the detail first, which then reloads the comments, so header and
        // list are both rebuilt.
        layout_swipe_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadDetail()
            }
        })
        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                add()
            }
        })
        // The spinner is hidden again by the doOnTerminate in loadDetail.
        progressbar.visibility = View.VISIBLE
        loadDetail()
        KeyboardChangeListener(this).setKeyBoardListener(object : KeyboardChangeListener.KeyBoardListener {
            override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                if (!isShow) {
                    mChildId = ""
                }
            }
        })
    }

    /**
     * doOnTerminate runs on both success and error, so the spinner and the refresh indicator
     * always stop. On success the list is cleared before the header is inserted, so comments
     * loaded afterwards sit below it.
     */
    private fun loadDetail() {
        //得到详情
        mPacketPresenter.getPacketDetail(mId, 0)
                .doOnTerminate(object : Action {
                    override fun run() {
                        layout_swipe_refresh.setRefreshing(false)
                        progressbar.visibility = View.GONE
                    }
                })
                .subscribe(object : Consumer<RushPacketDetailModel> {
                    override fun accept(model: RushPacketDetailModel) {
                        //详情设置到header
                        recycler_view.clear()
                        recycler_view.add(0, model)
                        recycler_view.emptyFooter()

                        mUuid = model.comments_uuid
                        loadData()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ExceptionHandler.capture(this@CommentActivity2, e)
                    }
                })

    }

    /**
     * Loads comments for mUuid and appends them under the header. A page shorter than pageSize
     * ends paging: with pageSize 20, a count of 7 calls stopLoading, while a count of 20 calls
     * resetLoadState so another append can fire. A missing data list also stops loading.
     */
    private fun loadData(isRefresh: Boolean = true) {
        if (mUuid.isEmpty()) {
            return
        }
        mCommentPresenter.comments(isRefresh, mUuid)
                .subscribe(object : Consumer<Response<ListData<CommentModel>>> {
                    override fun accept(response: Response<ListData<CommentModel>>) {
                        if (response.data?.data == null) {
                            recycler_view.stopLoading()
                            return
                        }
                        recycler_view.appendList(response.data.data)
                        if (response.data.meta.count < response.data.meta.pageSize) {
                            recycler_view.stopLoading()
                        } else {
                            recycler_view.resetLoadState()
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ExceptionHandler.capture(this@CommentActivity2, e)
                    }
                })
    }

    /**
     * Empty text is rejected with a toast. The field is cleared before the request, so the text is
     * not restored if posting fails. On success, loadDetail reloads the header and comments so
     * the new comment appears.
     */
    private fun add() {
        val s = edit_content.text.toString()
        if (s.isEmpty()) {
            Toasts.show("请填写评论内容")
            return
        }
        edit_content.setText("")
        progressbar.visibility = View.VISIBLE
        mCommentPresenter.add(s, mUuid, mChildId)
                .doOnTerminate(object : Action {
                    override fun run() {
                        progressbar.visibility = View.GONE
                    }
                })
                .subscribe(object : Consumer<Any> {
                    override fun accept(response: Any) {
                        Toasts.show("评论成功")
                        loadDetail()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ExceptionHandler.capture(this@CommentActivity2, e)
                    }
                })

    }

    /**
     * CLICK opens CommentReplyActivity for that comment within the current thread. REPLY stores
     * the comment id as mChildId, so the next add posts a reply, then opens the keyboard.
     */
    override fun onAction(actionMode: String, position: Int, any: Any?) {
        if (actionMode == "CommentProvider.CLICK") {
            val model = any as CommentModel
            CommentReplyActivity.start(this, mUuid, model.id)
        } else if (actionMode == "CommentProvider.REPLY") {
            mChildId = (any as CommentModel).id
            edit_content.isFocusable = true
            KeyBoardUtils.openKeyboard(this)
        }
    }

    /**
     * On each ACTION_DOWN, hides the keyboard if the focused view is an EditText and the touch
     * falls outside its vertical span. An exception thrown by normal dispatch is printed and the
     * event is reported as unhandled.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = this@CommentActivity2.currentFocus
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v!!.windowToken)
            }
        }

        try {
            return super.dispatchTouchEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 隐藏键盘
     * @param token
     */
    private fun hideKeyboard(token: IBinder?) {
        // A null token leaves the keyboard as it is.
        if (token != null) {
            val im: InputMethodManager = this@CommentActivity2
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 判断是否需要隐藏键盘
     * @param v
     * @param event
     * @return
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        // Only the vertical position is checked: index 1 of getLocationInWindow is the y
        // coordinate, and the kept band runs strictly between y and y plus height. For example,
        // with an EditText at y 1500 and height 120, a touch at 1550 keeps the keyboard, while
        // touches at 1400 or 1620 hide it. Null focus or a focused view that is not an EditText
        // never hides it.
        if (v != null && (v is EditText)) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val top = l[1]
            val bottom = top + v.getHeight()
            if (event.y > top && event.y < bottom) {
                // 在范围内
                return false
            } else {
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Intent extra key under which start passes the detail id.
         */
        private var KEY_ID = "KEY_ID"
        /**
         * The id given here becomes mId, the detail id that loadDetail requests.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, CommentActivity2::class.java)
            intent.putExtra(KEY_ID, id)
            context.startActivity(intent)
        }
    }


}
