/*
 * Shows one group red packet: its price, how many people have joined, the join target, the current
 * stage and the list of participant records. The packet comes in as a TaskModel intent extra. When
 * the content view is set, the screen wires up its views and loads the packet detail through
 * PacketPresenter. handlerList turns each detail response into labels and a bottom button for the
 * current stage. Joining and claiming each send their request, show a dialog, then reload the
 * detail so the same handlerList redraws the screen; every error goes to ExceptionHandler.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.RedPacketLuckProvider
import com.veldezo.youxi.dialog.SimpleDialogFragment
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.TaskModel
import com.veldezo.youxi.model.response.PacketTogetherResponse
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.response.Response
import com.veldezo.youxi.sheetdialog.ShareSheetDialog
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.WebUrlPath
import com.veldezo.youxi.widget.ScalableRecyclerView

import javax.inject.Inject

import me.drakeet.multitype.MultiTypeAdapter

class RedPacketDetailActivity : BaseActivity() {

    private val mMultiTypeAdapter by lazy { MultiTypeAdapter() }
    private val mPacketPresenter by lazy { PacketPresenter(this) }
    @Inject lateinit var mUserStore: UserStore
    /**
     * Read lazily from the extra written by start(), so the activity must be opened through
     * start() with a non-null packet; its id keys every request.
     */
    private val mPacket : TaskModel by lazy { intent.getParcelableExtra<TaskModel>(KEY_DATA) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes before setContentView because setContentView triggers onContentChanged,
        // where all setup and the first request happen.
        component().inject(this)
        setContentView(R.layout.activity_red_packet_detail)
    }

    /**
     * Runs from setContentView, so the views exist here; setup lives in this method instead of
     * onCreate.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        val toolbar : Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val title = findViewById<TextView>(R.id.tv_toolbar_title)
        title.text = getString(R.string.red_packet_detail)
        Logger.i(mPacket.toString())
        // Only RecordsBean items have a registered provider, so the records list passed to
        // resetList must hold that type.
        mMultiTypeAdapter.register(PacketTogetherResponse.RecordsBean::class.java, RedPacketLuckProvider())
        findViewById<ScalableRecyclerView>(R.id.recycler_view).adapter = mMultiTypeAdapter
        findViewById<ScalableRecyclerView>(R.id.recycler_view).emptyFooter()

        findViewById<TextView>(R.id.layout_call_people_together).setOnClickListener {
            ShareSheetDialog.start(supportFragmentManager, WebUrlPath.packet(mPacket.id), "分享红包", "有息，花出去的钱生钱，让消费变成一种理财。")
        }
        // Starting state until the first response arrives: spinner shown, placeholder text shown,
        // list hidden.
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.iv_none).visibility = View.VISIBLE
        findViewById<ScalableRecyclerView>(R.id.recycler_view).visibility = View.GONE
        getRedPacketDetailList()
    }

    //获取拼红包的信息
    private fun getRedPacketDetailList(){
        // doOnTerminate hides the spinner whether the request succeeds or fails.
        val observable = mPacketPresenter.getRedPacketDetailList(mPacket.id)
                .doOnTerminate {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                }
        observable.subscribe({
            handlerList(it)
        } , { ExceptionHandler.capture(this, it) })
    }

    /**
     * Chooses texts, colour and button behaviour from the pair (packet_status, status). For
     * example, 0/0 offers joining, 0/1 means already joined, 1/1 offers claiming and 1/2 means
     * already claimed. Any other pair matches no branch and leaves the labels and button as they
     * were.
     */
    private fun handlerList(response : Response<PacketTogetherResponse>){
        val info = response.data.info
        findViewById<TextView>(R.id.tv_red_packet_data).text = "支付${info.money}元参加 已参加${info.num}人 满${info.join_number}人开奖"
        if(info.packet_status == 0 && info.status == 0){
            findViewById<TextView>(R.id.tv_hint).text = "人数还未满哦，再等一下吧"
            findViewById<TextView>(R.id.iv_none).text = "人数未满，再等一下哦"
            findViewById<TextView>(R.id.tv_action).text = "报名\n参与"
            findViewById<TextView>(R.id.layout_get_red_packet).text = "我要参加"
            findViewById<TextView>(R.id.layout_get_red_packet).setBackgroundColor(ContextCompat.getColor(this,R.color.primary))
            // The button first asks for confirmation in a dialog, and only a CONFIRM result calls
            // joinPacket.
            findViewById<TextView>(R.id.layout_get_red_packet).setOnClickListener{
                val message = "您要支付${info.money}元参与当前活动"
                SimpleDialogFragment.start(supportFragmentManager, "", "支付拼红包", message, "确定支付", "取消支付", object : OnActionListener {
                    override fun onAction(actionMode: String, any: Any?) {
                        if (actionMode == SimpleDialogFragment.CONFIRM) {
                            joinPacket()
                        }
                    }
                })
            }
        }else if(info.packet_status == 0 && info.status == 1){
            findViewById<TextView>(R.id.tv_hint).text = "人数还未满哦，再等一下吧"
            findViewById<TextView>(R.id.iv_none).text = "人数未满，再等一下哦"
            findViewById<TextView>(R.id.tv_action).text = "已参与"
            findViewById<TextView>(R.id.layout_get_red_packet).text = "已参加"
            findViewById<TextView>(R.id.layout_get_red_packet).setBackgroundColor(ContextCompat.getColor(this,R.color.background_gray_1))
            // The listener is removed so the grey button does nothing when tapped; without this
            // the listener from an earlier primary state would still fire.
            findViewById<TextView>(R.id.layout_get_red_packet).setOnClickListener(null)
        }else if(info.packet_status == 1 && info.status == 0){
            findViewById<TextView>(R.id.tv_hint).text = "任务已完成，正在瓜分红包"
            findViewById<TextView>(R.id.iv_none).text = "任务已完成，正在瓜分红包"
            findViewById<TextView>(R.id.tv_action).text = "已开奖"
            findViewById<TextView>(R.id.layout_get_red_packet).text = "已开奖"
            findViewById<TextView>(R.id.layout_get_red_packet).setBackgroundColor(ContextCompat.getColor(this,R.color.background_gray_1))
            findViewById<TextView>(R.id.layout_get_red_packet).setOnClickListener(null)
        }else if(info.packet_status == 1 && info.status == 1){
            findViewById<TextView>(R.id.tv_hint).text = "任务已完成，正在瓜分红包"
            findViewById<TextView>(R.id.iv_none).text = "已开奖，请领取红包"
            findViewById<TextView>(R.id.tv_action).text = "领取\n红包"
            findViewById<TextView>(R.id.layout_get_red_packet).text = "领取红包"
            findViewById<TextView>(R.id.layout_get_red_packet).setBackgroundColor(ContextCompat.getColor(this,R.color.primary))
            findViewById<TextView>(R.id.layout_get_red_packet).setOnClickListener{
                receivePacket()
            }
        }else if(info.packet_status == 1 && info.status == 2){
            findViewById<TextView>(R.id.tv_hint).text = "任务已完成，正在瓜分红包"
            findViewById<TextView>(R.id.iv_none).text = "任务已完成，正在瓜分红包"
            findViewById<TextView>(R.id.tv_action).text = "已领\n红包"
            findViewById<TextView>(R.id.layout_get_red_packet).text = "已领红包"
            findViewById<TextView>(R.id.layout_get_red_packet).setBackgroundColor(ContextCompat.getColor(this,R.color.background_gray_1))
            findViewById<TextView>(R.id.layout_get_red_packet).setOnClickListener (null)
        }

        // With no records, the placeholder text set by the matching branch above is shown in place
        // of the list.
        if(response.data.records.size != 0){
            findViewById<TextView>(R.id.iv_none).visibility = View.GONE
            findViewById<ScalableRecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            // resetList replaces the whole list, so each reload after joining or claiming shows
            // fresh records and never appends to old ones.
            findViewById<ScalableRecyclerView>(R.id.recycler_view).resetList(response.data.records)
        }else{
            findViewById<TextView>(R.id.iv_none).visibility = View.VISIBLE
            findViewById<ScalableRecyclerView>(R.id.recycler_view).visibility = View.GONE
        }
    }

    //参与拼红包
    fun joinPacket(){
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        // doOnTerminate sits before flatMap, so the spinner hides once the join request itself
        // ends, before the follow-up reload finishes.
        val observable = mPacketPresenter.joinPacket(mPacket.id)
                .doOnTerminate {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                }.flatMap {
                    SimpleDialogFragment.start(supportFragmentManager, "", "支付拼红包", "恭喜您，支付成功，人数满了之后会自动瓜分红包哦!", "确定")
                    mPacketPresenter.getRedPacketDetailList(mPacket.id)
                }
        observable.subscribe({
            handlerList(it)
        } , { ExceptionHandler.capture(this, it) })
    }

    //领取红包
    private fun receivePacket() {
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        mPacketPresenter.receivePacket(mPacket.id)
                .doOnTerminate {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                }.flatMap {
                    // The claim response must carry data. If it is null, the assertion throws
                    // inside flatMap, the error goes to ExceptionHandler and no reload happens.
                    val data = it.data!!
                    // The claimed amount comes from the claim response; the reload that follows
                    // updates the button to the claimed state.
                    SimpleDialogFragment.start(supportFragmentManager, "", null, "您已成功领取${data.money}元\n红包已存入您的余额中", "确定")
                    mPacketPresenter.getRedPacketDetailList(mPacket.id)
                }.subscribe({
                    handlerList(it)
                }, { ExceptionHandler.capture(this, it) })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The menu action opens StartRedPacketActivity and returns true to mark the item as
            // handled.
            R.id.action -> {
                StartRedPacketActivity.start(this)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Reuses the shared action menu and renames its single item to the start-red-packet label.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action, menu)
        val item = menu.findItem(R.id.action)
        item.title = getString(R.string.start_red_packets)
        return true
    }

    companion object {

        private val KEY_DATA = "KEY_DATA"

        /**
         * This is the only way the KEY_DATA extra gets written, so callers must open this screen
         * through this method.
         */
        fun start(context: Context, packet: TaskModel) {
            val intent = Intent(context, RedPacketDetailActivity::class.java)
            intent.putExtra(KEY_DATA, packet)
            context.startActivity(intent)
        }
    }
}
