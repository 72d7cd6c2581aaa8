/*
 * Shows a packet detail header followed by a paged list of its comments, and lets the user post a
 * comment or a reply. loadDetail fetches the detail through PacketPresenter and stores its
 * comments_uuid, which loadData needs before it can page comments through CommentPresenter.
 * Posting calls add, which reloads everything on success. mChildId is shared state: a reply action
 * sets it, add sends it, and hiding the keyboard clears it. When the type is 0, a five-second
 * countdown blocks the back button until it finishes.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.CommentHeaderProvider
import com.veldezo.youxi.adapter.CommentProvider
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListListener
import com.veldezo.youxi.model.CommentModel
import com.veldezo.youxi.model.RushPacketDetailModel
import com.veldezo.youxi.presenter.CommentPresenter
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.utils.KeyBoardUtils
import com.veldezo.youxi.utils.KeyboardChangeListener
import com.veldezo.youxi.utils.Toasts

import kotlinx.android.synthetic.main.activity_comment.*

import me.drakeet.multitype.MultiTypeAdapter

class CommentActivity : BaseActivity() , OnActionListListener {
    companion object {
        private const val KEY_ID = "KEY_ID"
        private const val KEY_TYPE = "KEY_TYPE"

        /**
         * type defaults to 0, which starts the countdown and blocks back navigation until it ends.
         */
        fun start(context: Context, id: String, type: Int = 0) {
            val intent = Intent(context, CommentActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.putExtra(KEY_TYPE,type)
            context.startActivity(intent)
        }
    }

    private val mMultiTypeAdapter by lazy { MultiTypeAdapter() }
    private val mCommentPresenter by lazy { CommentPresenter(this) }
    private val mPacketPresenter by lazy { PacketPresenter(this) }
    /**
     * Id of the comment being replied to; empty means the next submit posts a top-level comment.
     */
    private var mChildId = ""

    /**
     * Comment thread key taken from the packet detail; it stays empty until the first detail load
     * succeeds, and loadData does nothing while it is empty.
     */
    private var mUuid = ""
    private val mId by lazy { intent.getStringExtra(KEY_ID) }
    private val mType by lazy { intent.getIntExtra(KEY_TYPE,0) }

    private val MESSAGE_START = 1
    /**
     * Seconds left in the countdown; onBackPressed also reads it to allow leaving once it reaches
     * 0.
     */
    private var mSecond = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)

    }

    /**
     * setContentView calls this, so the synthetic view references are already bound when the
     * adapter and listeners are wired here.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        mMultiTypeAdapter.register(RushPacketDetailModel::class.java,CommentHeaderProvider())
        mMultiTypeAdapter.register(CommentModel::class.java,CommentProvider(this))
        recycler_view.adapter = mMultiTypeAdapter
        recycler_view.emptyFooter()
        // Scrolling to the end asks for the next page with isRefresh false, which appends rather
        // than restarting.
        recycler_view.setOnAppendableListener{loadData(false)}
        layout_swipe_refresh.setOnRefreshListener { loadDetail() }
        btn_submit.setOnClickListener { add() }
        progressbar.visibility = View.VISIBLE
        loadDetail()

        KeyboardChangeListener(this).setKeyBoardListener(object : KeyboardChangeListener.KeyBoardListener{
            override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                Logger.i(isShow.toString()+" +  "+keyboardHeight)
                if(!isShow){
                    mChildId = ""
                }
            }
        })


        iv_back.setOnClickListener {
            finish()
        }
        if(mType != 0){
            tv_count_down.visibility = View.GONE
            iv_back.visibility = View.VISIBLE
        }else{
            //开始倒计时
            mHandler.sendEmptyMessage(MESSAGE_START)
        }
    }
    /**
     * Each message shows the remaining seconds, decrements, and posts itself again a second later.
     * Starting from 5 it shows 5S down to 1S, then at 0 it hides the counter and shows the back
     * button.
     */
    private val mHandler =  object :Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if(msg.what == MESSAGE_START){
                if(mSecond > 0){
                    tv_count_down.text = "${mSecond}S"
                    mSecond--
                    sendMessageDelayed(obtainMessage(MESSAGE_START),1000)
                }else{
                    tv_count_down.visibility = View.GONE
                    iv_back.visibility = View.VISIBLE
                }
            }
        }
    }



    private fun loadDetail() {
        // Runs on both success and error to stop the refresh spinner and the progress bar.
        mPacketPresenter.getPacketDetail(mId,1).doOnTerminate {
            layout_swipe_refresh.isRefreshing = false
            progressbar.visibility = View.GONE
        }.subscribe({
            // The detail becomes item 0 of a cleared list, so a refresh rebuilds the header and
            // restarts comment paging from the first page.
            recycler_view.clear()
            recycler_view.add(0,it)
            recycler_view.emptyFooter()
            mUuid = it.comments_uuid
            loadData()
        },{
             ExceptionHandler.capture(this,it)
        })
    }

    override fun onBackPressed() {
        // The countdown never runs for a non-zero type, so mSecond stays 5 there and only one of
        // these branches calls super.
        if(mType != 0){
            super.onBackPressed()
        }
        if(mSecond <= 0){
            super.onBackPressed()
        }
    }

    private fun loadData(isRefresh:Boolean = true) {
        if (mUuid.isEmpty()) {
            return
        }
        mCommentPresenter.comments(isRefresh,mUuid).doOnTerminate {
            progressbar.visibility = View.GONE
            layout_swipe_refresh.isRefreshing = false
        }.subscribe({
            if(it?.data?.data == null){
                recycler_view.stopLoading()
                return@subscribe
            }
            recycler_view.appendList(it.data.data)
            val meta = it.data.meta
            // A short page means the last page. With pageSize 10, a count of 7 stops further
            // appends, while 10 resets the state so another page can load.
            if(meta.count < meta.pageSize){
                recycler_view.stopLoading()
            }else{
                recycler_view.resetLoadState()
            }
        },{
            ExceptionHandler.capture(this,it)
        })
    }

    private fun add() {
        val s:String = edit_content.text.toString()
        if(s.isEmpty()){
            Toasts.show("请填写评论内容")
            return
        }
        edit_content.setText("")

            progressbar.visibility = View.VISIBLE
            // After success the whole screen reloads through loadDetail, so the new comment
            // appears in the refreshed first page.
            mCommentPresenter.add(s, mUuid, mChildId).doOnTerminate {
                progressbar.visibility = View.GONE
            }.subscribe({
                Toasts.show("评论成功")
                loadDetail()
            }, {
                ExceptionHandler.capture(this, it)
            })


    }

    /**
     * CLICK opens the reply thread for the tapped comment. REPLY only records its id and opens the
     * keyboard, so the next submit becomes a reply to it.
     */
    override fun onAction(actionMode: String, position: Int, any: Any?) {
        if(actionMode == "CommentProvider.CLICK"){

            val model =  any as CommentModel
            CommentReplyActivity.start(this,mUuid,model.id)
        }else if(actionMode == "CommentProvider.REPLY"){
            val model = any as CommentModel
            mChildId = model.id
            edit_content.isFocusable = true
            KeyBoardUtils.openKeyboard(this)
        }
    }

    /**
     * On touch-down outside the focused EditText the keyboard is hidden before the touch is passed
     * on. Exceptions thrown while dispatching are swallowed, and the event is reported as not
     * handled.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            var v: View? = currentFocus
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v?.getWindowToken())
            }
        }
        try {
            return super.dispatchTouchEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    private fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Only the vertical extent is checked. With the field at top 1000 and height 120, a touch at y
     * 1050 keeps the keyboard and one at y 900 hides it. Focus on anything other than an EditText
     * never hides it.
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val top = l[1]
            val bottom = top + v.height
            return if ((event.y > top && event.y < bottom)) false else true
        }
        return false
    }
}
