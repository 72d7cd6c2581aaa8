package com.veldezo.youxi.activity

import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import com.veldezo.youxi.App
import com.veldezo.youxi.inject.component.ActivityComponent

/**
 * Base of every screen: gives the activity subcomponent, and the up arrow closes the screen.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var mComponent: ActivityComponent? = null

    fun component(): ActivityComponent {
        return mComponent ?: (application as App).appComponent.activityComponent().build().also { mComponent = it }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
