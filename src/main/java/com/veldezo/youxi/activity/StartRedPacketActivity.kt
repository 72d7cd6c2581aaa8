/*
 * Lets the user start a red packet by entering an amount, a participant count and a title. Tapping
 * start checks that amount and count are filled, then opens a confirmation dialog tagged
 * DIALOG_PAY_PACKET with this activity as its listener. On confirm, onAction rereads the fields
 * and calls sendPacket, which checks the title, sends through PacketPresenter and closes the
 * screen on a true result. The toolbar's single menu item opens the rules page.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.veldezo.youxi.R
import com.veldezo.youxi.dialog.SimpleDialogFragment
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.presenter.PacketPresenter
import com.veldezo.youxi.store.preference.UserStore
import com.veldezo.youxi.utils.Toasts
import com.veldezo.youxi.utils.WebUrlPath

import kotlinx.android.synthetic.main.activity_start_red_packet.*

import javax.inject.Inject

class StartRedPacketActivity: BaseActivity(), OnActionListener {

  companion object {
    fun start(context: Context) {
      context.startActivity(Intent(context, StartRedPacketActivity::class.java))
    }
  }

  @Inject
  lateinit var mUserStore: UserStore

  private val mPacketPresenter: PacketPresenter by lazy {
    PacketPresenter(this)
  }

  /**
   * Tag that lets onAction tell this dialog's callbacks apart from others.
   */
  private val DIALOG_PAY_PACKET = "DIALOG_PAY_PACKET"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection runs before setContentView, which triggers onContentChanged.
    component().inject(this)
    setContentView(R.layout.activity_start_red_packet)
  }

  override fun onContentChanged() {
    super.onContentChanged()

    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    tv_toolbar_title.text = getString(R.string.start_red_packets)

    // Only emptiness is checked here; the title is checked later, after the user confirms.
    btn_start.setOnClickListener {
      val money = edit_money.text.toString()
      val joinNumber = edit_num.text.toString()
      if (money.isEmpty()) {
        Toasts.show(R.string.pay_one_hint)
      } else if(joinNumber.isEmpty()) {
        Toasts.show(R.string.all_join_hint)
      } else {
        val title = getString(R.string.pay_red_packet)
        val message = getString(R.string.dialog_pay_red_packet_2, money)
        val okText = getString(R.string.pay_confirm)
        val cancelText = getString(R.string.pay_cancel)

        SimpleDialogFragment.start(supportFragmentManager,
            DIALOG_PAY_PACKET, title, message, okText, cancelText, this)
      }
    }
  }

  private fun sendPacket(money: String, joinNumber: String) {
    val title: String = edit_title.text.toString()
    if (title.isEmpty()) {
      Toasts.show("请输入红包主题")
      return
    }
    // A true result shows a toast and closes the screen; false shows a toast and keeps the form
    // open. Errors go to ExceptionHandler.
    mPacketPresenter.sendPacket(money, joinNumber, title)
            .subscribe({
              val data = it.data
              if (data) {
                Toasts.show("发起成功")
                finish()
              } else {
                Toasts.show("发起失败")
              }
            }, {
              ExceptionHandler.capture(this, it)
            })
  }

  override fun onAction(actionMode: String, any: Any?) {
    // Expects the dialog to pass its tag as a String.
    val tag = any as String
    if (tag == DIALOG_PAY_PACKET && actionMode == SimpleDialogFragment.CONFIRM) {
      // Values are read again at confirm time rather than captured when the dialog was opened.
      val money = edit_money.text.toString()
      val joinNumber = edit_num.text.toString()
      sendPacket(money, joinNumber)
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when(item.itemId) {
      R.id.action -> {
        BrowserActivity.start(this, WebUrlPath.rulesPacketPing())
        return true
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // The shared menu has one generic action item, which is retitled here as the rules entry.
    menuInflater.inflate(R.menu.menu_action, menu)
    val item: MenuItem = menu.findItem(R.id.action)
    item.title = getString(R.string.rule)
    return true
  }
}
