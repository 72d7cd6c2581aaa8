/*
 * Click handler that lists the given environment names in a dialog, stores the chosen index under
 * API_LEVEL in the given SharedPreferences, calls prepareInjection on App with -1, and asks the
 * user to restart.
 */
package com.veldezo.youxi.activity

import android.content.SharedPreferences
import android.support.v7.app.AlertDialog
import android.view.View

import com.veldezo.youxi.App
import com.veldezo.youxi.utils.Toasts

internal class EnvChooseListener(private val activity: SettingActivity, private val envs: Array<String>, private val sp: SharedPreferences) : View.OnClickListener {

    override fun onClick(v: View) {
        val dialog = AlertDialog.Builder(activity)
        dialog.setItems(envs) { _, which ->
            sp.edit().putInt("API_LEVEL", which).apply()

            (activity.applicationContext as App).prepareInjection(-1)
            Toasts.show("更改成功, 请重启应用")
        }
        dialog.show()

    }
}
