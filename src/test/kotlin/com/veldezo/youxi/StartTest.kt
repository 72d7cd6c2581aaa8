/*
 * Runs the launch path under Robolectric and prints each screen it reaches. The test expects the
 * guide on the first launch and MainActivity on the second, so the first launch must leave state
 * behind that keeps the guide from showing again.
 */
package com.veldezo.youxi

import android.os.Looper
import com.veldezo.youxi.activity.GuidePageActivity
import com.veldezo.youxi.activity.LaunchActivity
import com.veldezo.youxi.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 1: the app's start, from App and the launcher activity; prints the screens it reaches. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun launch(): String {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        println("screen: ${launch.javaClass.simpleName}")
        // Robolectric's main looper is paused, so delayed posts run only when its clock advances.
        // A start delayed beyond 1100 ms leaves nextStartedActivity null, and the !! below throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val next = shadowOf(launch).nextStartedActivity.component!!.className
        println("screen: ${next.substringAfterLast('.')}")
        return next
    }

    @Test
    fun firstRunShowsTheGuideThenMain() {
        Backend.app()
        assertEquals(GuidePageActivity::class.java.name, launch())
        assertEquals(MainActivity::class.java.name, launch())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        println("screen: ${main.javaClass.simpleName} (${main.supportFragmentManager.fragments.map { it.javaClass.simpleName }})")
    }
}
