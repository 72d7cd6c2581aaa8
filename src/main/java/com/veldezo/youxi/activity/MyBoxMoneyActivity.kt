/*
 * Moves an amount of money into or out of a box, with the direction chosen by the type extra the
 * caller passes through start. The caller launches the screen for a result. onContentChanged fills
 * the labels for the chosen direction and wires the buttons. load sends the entered amount to
 * SuperboxPresenter. On success it adjusts both balances in the passed SuperBoxInfo, sets it as
 * the result and shows a dialog, whose action callback onAction closes the screen.
 */
package com.veldezo.youxi.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.veldezo.youxi.R
import com.veldezo.youxi.dialog.SimpleDialogFragment
import com.veldezo.youxi.exception.ExceptionHandler
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.SuperBoxInfo
import com.veldezo.youxi.presenter.SuperboxPresenter
import com.veldezo.youxi.utils.Toasts

class MyBoxMoneyActivity : BaseActivity(), OnActionListener {


    /**
     * The layout setup treats anything other than TYPE_ROLL_IN as roll-out, while load treats
     * anything other than TYPE_ROLL_OUT as roll-in.
     */
    private val mType: String by lazy { intent.getStringExtra(KEY_TYPE) }
    private val mSuperboxPresenter: SuperboxPresenter by lazy { SuperboxPresenter(this) }
    /**
     * Holds both balances, money as a string and box_money as a number. After a successful
     * transfer it is changed in place and sent back as the result.
     */
    private val mSuperBoxInfo: SuperBoxInfo by lazy { intent.getParcelableExtra<SuperBoxInfo>(KEY_DATA) }

    companion object {
        private val KEY_TYPE = "KEY_TYPE"
        private val KEY_DATA = "KEY_DATA"

        const val TYPE_ROLL_IN = "TYPE_ROLL_IN"
        const val TYPE_ROLL_OUT = "TYPE_ROLL_OUT"

        /**
         * The result intent carries the updated SuperBoxInfo under "data" with RESULT_OK.
         */
        fun start(context: Activity, type: String, superBoxInfo: SuperBoxInfo, requestCode: Int) {
            val intent = Intent(context, MyBoxMoneyActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_DATA, superBoxInfo)
            context.startActivityForResult(intent, requestCode)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_box_money)

    }

    /**
     * setContentView triggers this callback, so the views are already present when the lookups
     * below run.
     */
    override fun onContentChanged() {
        super.onContentChanged()

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (mType == TYPE_ROLL_IN) {
            findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.roll_in)
            findViewById<TextView>(R.id.tv_title_roll_money).text = "可转入金额(元)"
            findViewById<TextView>(R.id.tv_roll_money).text = "转入金额"
            findViewById<EditText>(R.id.edit_roll_money).hint = "请输入转入金额"
            findViewById<Button>(R.id.btn_all_roll).text = "全部转入"
            findViewById<TextView>(R.id.tv_roll_hint).text = "金额将转入钱箱中"
            findViewById<TextView>(R.id.tv_confirm).text = "确认转入"


            // Roll-in offers the money balance, since funds move from it into the box.
            findViewById<TextView>(R.id.tv_money).text = mSuperBoxInfo.money

        } else {
            findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.roll_out)
            findViewById<TextView>(R.id.tv_title_roll_money).text = "可转出金额(元)"
            findViewById<TextView>(R.id.tv_roll_money).text = "转出金额"
            findViewById<EditText>(R.id.edit_roll_money).hint = "请输入转出金额"
            findViewById<Button>(R.id.btn_all_roll).text = "全部转出"
            findViewById<TextView>(R.id.tv_roll_hint).text = "金额将转出至可用余额中"
            findViewById<TextView>(R.id.tv_confirm).text = "确认转出"
            // Roll-out offers the box balance.
            findViewById<TextView>(R.id.tv_money).text = mSuperBoxInfo.box_money.toString()


        }

        // Copies whatever available amount is shown into the input, so one tap selects the whole
        // balance.
        findViewById<Button>(R.id.btn_all_roll).setOnClickListener {
            findViewById<EditText>(R.id.edit_roll_money).setText(findViewById<TextView>(R.id.tv_money).text)
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            load()
        }
    }

    private fun load() {
        val money: String = findViewById<EditText>(R.id.edit_roll_money).text.toString()
        // Only an empty input is rejected here; the amount is passed to the presenter as typed.
        if (money.isEmpty()) {
            Toasts.show("请输入金额")
            return
        }

        if (mType == TYPE_ROLL_OUT) {
            mSuperboxPresenter.out(money).subscribe({
                SimpleDialogFragment.start(supportFragmentManager, mType, "转出成功", "恭喜您，转出成功!", getString(R.string.confirm), null, this)
                // Example: with box_money 100.0 and money "50.0", rolling out 30 gives box_money
                // 70.0 and money "80.0".
                mSuperBoxInfo.box_money = (mSuperBoxInfo.box_money.toBigDecimal() - money.toBigDecimal()).toDouble()
                mSuperBoxInfo.money = (mSuperBoxInfo.money.toBigDecimal() + money.toBigDecimal()).toDouble().toString()

                val intent = Intent()
                intent.putExtra("data", mSuperBoxInfo)
                // The activity stays open after the result is set, and the dialog's action
                // finishes it.
                setResult(Activity.RESULT_OK, intent)

            }, { ExceptionHandler.capture(this, it) })
        } else {
            mSuperboxPresenter.into(money).subscribe({
                SimpleDialogFragment.start(supportFragmentManager, mType, "转入成功", "恭喜您，转入成功!", getString(R.string.confirm), null, this)
                // Example: with box_money 100.0 and money "50.0", rolling in 20 gives box_money
                // 120.0 and money "30.0".
                mSuperBoxInfo.box_money = (mSuperBoxInfo.box_money.toBigDecimal() + money.toBigDecimal()).toDouble()
                mSuperBoxInfo.money = (mSuperBoxInfo.money.toBigDecimal() - money.toBigDecimal()).toDouble().toString()

                val intent = Intent()
                intent.putExtra("data", mSuperBoxInfo)
                setResult(Activity.RESULT_OK, intent)
            }, { ExceptionHandler.capture(this, it) })
        }
    }


    /**
     * This activity is passed as the listener to SimpleDialogFragment, so any dialog action closes
     * the screen with the result set earlier.
     */
    override fun onAction(actionMode: String, any: Any?) {
        finish()
    }
}
