/*
 * Checks under Robolectric which screen, if any, starts after `BOOT_COMPLETED`, driven by the
 * stored CONFIG preferences. On Q and later the launch is expected to go through `StartWorker` run
 * by WorkManager. On P the receiver is expected to start the activity itself. `boot` sends the
 * broadcast, drains the main looper, waits for the worker when needed, and returns the next
 * started intent.
 */
package com.elletro.display

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BootLaunchTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("CONFIG", Context.MODE_PRIVATE)

    /** Broadcasts BOOT_COMPLETED and returns what was launched, after StartWorker has finished on Q and later. */
    private fun boot(): Intent? {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The poll is bounded by ten seconds. Each pass idles the main looper so posted work
            // can advance.
            val deadline = System.currentTimeMillis() + 10_000
            // `all` on an empty list is true, so when no work was enqueued the loop exits at once.
            while (!WorkManager.getInstance(app).getWorkInfosByTag(StartWorker::class.java.name).get().all { it.state.isFinished }) {
                assertTrue("StartWorker did not finish", System.currentTimeMillis() < deadline)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
        // `nextStartedActivity` consumes the intent, so each call sees only its own launch, or
        // null.
        return shadowOf(app).nextStartedActivity
    }

    private fun assertBootRules() {
        prefs.edit().putBoolean("START", true).putString("IP", "127.0.0.1").putString("PORT", "8080").commit()
        assertEquals(WebViewActivity::class.java.name, boot()!!.component!!.className)
        prefs.edit().putBoolean("BROWSER", true).commit()
        assertEquals(Uri.parse("http://127.0.0.1:8080"), boot()!!.data)
        prefs.edit().remove("PORT").commit()
        assertEquals(MainActivity::class.java.name, boot()!!.component!!.className)
        prefs.edit().putBoolean("START", false).commit()
        assertNull(boot())
    }

    @Test
    fun fromQStartWorkerLaunchesThroughWorkManager() {
        // Registering the startup provider under the app's authority initialises WorkManager,
        // which the Q path needs.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.elletro.display.androidx-startup")
        assertBootRules()
    }

    @Test
    fun beforeQTheReceiverLaunchesItself() {
        val sdk = Build.VERSION.SDK_INT
        // Forcing SDK_INT to P sends both the test and the app through the pre-Q branch. The
        // `finally` block restores the real value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        try {
            assertBootRules()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun otherActionsAreIgnored() {
        prefs.edit().putBoolean("START", true).putString("IP", "127.0.0.1").putString("PORT", "8080").commit()
        // Even with a valid config, any action other than boot is expected to start nothing.
        CFFInitReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
