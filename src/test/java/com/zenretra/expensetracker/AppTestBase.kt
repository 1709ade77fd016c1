/*
 * Base for Robolectric tests that start MainActivity and drive it on the main looper, which runs
 * posted work only when idle() is called. startApp builds the activity through its whole lifecycle
 * and sets controller, and activity, current() and the default root of texts() all read it.
 * waitUntil alternates draining the looper with polling a condition, so results from background
 * threads can reach the screen. After each test, stopApp tears down the activity, closes the
 * database held by Koin and stops Koin.
 */
package com.zenretra.expensetracker

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenretra.expensetracker.data.db.AppDatabase
import com.zenretra.expensetracker.presentation.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app as a user does and waits for its background work. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    /**
     * Set only by startApp, so reading activity before the app is started throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var controller: ActivityController<MainActivity>
    protected val activity: MainActivity get() = controller.get()
    protected val app: App get() = RuntimeEnvironment.getApplication() as App

    @After
    fun stopApp() {
        // The guard lets tests that never call startApp, and only use koin() and io(), still reach
        // the teardown below.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // getOrNull gives null when no Koin context is running, and the database close is then
        // skipped. The close must come before stopKoin, which drops the container the database is
        // fetched from.
        KoinContextHandler.getOrNull()?.get<AppDatabase>()?.close()
        // Koin refuses to start while a context is running, so the next test's App could not start
        // its own Koin without this.
        stopKoin()
    }

    protected fun startApp(): MainActivity {
        // setup() takes the activity through create, start, postCreate, resume and visible in one
        // call.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs the tasks that the startup posted to the main looper before the activity is
        // returned.
        idle()
        return activity
    }

    /**
     * Resolves T from whatever Koin context is running at the call, and fails when none is
     * running.
     */
    protected inline fun <reified T : Any> koin(): T = KoinContextHandler.get().get()

    /** Runs the main looper until [condition] holds, while the IO threads finish their work. */
    protected fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        // With the defaults, 5000 ms and a 20 ms sleep, this allows about 250 polls.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Drains the looper before each check, so main-thread results posted by IO work are
            // visible to the condition.
            idle()
            if (condition()) return
            // The condition is checked once more after the deadline passes, then check throws
            // IllegalStateException with the timeout in its message.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /**
     * Robolectric's paused main looper runs queued tasks only when asked, and this runs all that
     * are due.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Room refuses the main thread. */
    protected fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** The screen the navigation host shows. */
    protected fun current(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        ?.childFragmentManager?.primaryNavigationFragment

    /** A click as a user makes it: onSingleClick lets one click through per 400 ms, app-wide. */
    protected fun tap(view: View) {
        // 450 ms clears the 400 ms window with 50 ms to spare. Each tap therefore costs at least
        // that much wall time.
        Thread.sleep(450)
        view.performClick()
        // Runs whatever the click posted, such as a navigation or a dialog.
        idle()
    }

    /**
     * Walks depth first and counts every TextView, including buttons and edit fields, by its own
     * text; other leaf views add nothing. Views in other windows, such as a dialog's, are not
     * reached from the default root.
     */
    protected fun texts(view: View = activity.window.decorView): List<String> =
        when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
}
