package com.veldezo.youxi

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import com.veldezo.youxi.presenter.UserPresenter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The stand-in backend, started once per test JVM and reached through the staging host by proxy. */
object Backend {
    val server: StubServer by lazy { StubServer(0).start() }
    private var phones = 13800000000L

    /** Chooses the staging environment the way SettingActivity's EnvChooseListener does. */
    fun app(): App {
        // each Robolectric sandbox has its own server: point the proxy at this one
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
        val app = RuntimeEnvironment.getApplication() as App
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("API_LEVEL", 1).commit()
        app.prepareInjection(-1)
        return app
    }

    fun newPhone(): String = (phones++).toString()

    const val PASSWORD = "abc123"

    /** A new user with [money] on the server, logged in through the app's own login call; returns the phone. */
    fun loggedIn(money: String = "100"): String {
        val app = app()
        val phone = newPhone()
        server.addUser(phone, PASSWORD, money)
        var done = false
        UserPresenter(app).login(phone, PASSWORD).subscribe { done = true }
        idleUntil { done }
        return phone
    }
}

/** Runs the main looper until [done] holds, while the io threads talk to the server. */
fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
        Thread.sleep(10)
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts the activity the next started intent names, as the system would. */
fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
    val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from ${from.javaClass.simpleName}")
    if (intent.component?.className != cls.name) throw AssertionError("started ${intent.component?.className}, not ${cls.name}")
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Adds an unclaimed order to the server's catalogue under a new number; returns the number. */
fun addOrder(goods: String, source: String, status: Int, amount: String): String {
    val id = "T" + Backend.newPhone()
    val orders = Backend.server.setData("orders", com.google.gson.JsonArray()) as com.google.gson.JsonArray
    orders.add(com.google.gson.Gson().toJsonTree(mapOf("order_id" to id, "goods_name" to goods, "goods_thumbnail_url" to StubServer.BASE + "/static/$id.png",
            "order_source" to source, "order_status" to status, "promotion_amount" to amount, "update_at" to System.currentTimeMillis() / 1000)))
    Backend.server.setData("orders", orders)
    return id
}

/** A fresh main screen switched to the mine tab (needs a stored user); returns it and the tab's view. */
fun openMineTab(): Pair<com.veldezo.youxi.activity.MainActivity, android.view.View> {
    installPicasso()
    val main = Robolectric.buildActivity(com.veldezo.youxi.activity.MainActivity::class.java).setup().get()
    main.findViewById<android.view.View>(R.id.rb_mine).performClick()
    idle()
    return main to main.supportFragmentManager.fragments.first { it is com.veldezo.youxi.fragment.MineFragment }.view!!
}

/** Creates Picasso's provider, which the manifest declares but the test runner doesn't install; Picasso.get() needs it. */
fun installPicasso() {
    Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
}

private val externalRoot by lazy { java.nio.file.Files.createTempDirectory("external") }

/** External storage with its public folders under one root kept for the JVM, as on a device; FileProvider caches the roots it first sees. */
fun deviceStorage() {
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(externalRoot)
    org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(externalRoot)
}

/**
 * Holds back the requests that [start] sends (at least [count]) as a slow line would, until the returned call
 * lets them go; that call returns once each has answered (or was cancelled) and its answer has been handled.
 */
fun slowRequests(count: Int = 1, start: () -> Unit): () -> Unit {
    val gate = java.util.concurrent.CountDownLatch(1)
    val held = java.util.concurrent.atomic.AtomicInteger()
    val done = java.util.concurrent.atomic.AtomicInteger()
    val inside = ThreadLocal<Boolean>()
    // requests run on RxJava's io threads; the same task may be wrapped twice, so only the outer wrapper holds
    io.reactivex.plugins.RxJavaPlugins.setScheduleHandler { r ->
        Runnable {
            if (!Thread.currentThread().name.startsWith("RxCachedThreadScheduler") || inside.get() == true) return@Runnable r.run()
            inside.set(true)
            held.incrementAndGet()
            try {
                gate.await()
                r.run()
            } catch (e: InterruptedException) {
                // cancelled while held
            } finally {
                inside.set(false)
                done.incrementAndGet()
            }
        }
    }
    try {
        start()
        idleUntil { held.get() >= count }
    } finally {
        io.reactivex.plugins.RxJavaPlugins.setScheduleHandler(null)
    }
    return {
        gate.countDown()
        idleUntil { done.get() == held.get() }
        idle()
    }
}

/** Runs [steps], then waits until the Rx work they scheduled has run and its answers are handled, so no late answer lands after the test's next step. */
fun <T> settled(steps: () -> T): T {
    val pending = java.util.concurrent.atomic.AtomicInteger()
    io.reactivex.plugins.RxJavaPlugins.setScheduleHandler { r -> pending.incrementAndGet(); Runnable { try { r.run() } finally { pending.decrementAndGet() } } }
    val result = try { steps() } finally { io.reactivex.plugins.RxJavaPlugins.setScheduleHandler(null) }
    idleUntil { pending.get() == 0 }
    return result
}
