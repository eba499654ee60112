/*
 * Drives `MainActivity` and `MainActivityTv` under Robolectric and checks that they prefill from
 * the CONFIG preferences, write edits back on save and open the expected screen. `storeConfig`
 * writes a complete config before a screen opens. The extension helpers read, type into or click
 * views by id. `open` runs the activity through create, start and resume before any assertion
 * reads its views.
 */
package com.elletro.display

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("CONFIG", Context.MODE_PRIVATE)

    private fun storeConfig(browser: Boolean) =
        prefs.edit().putString("IP", "127.0.0.1").putString("PORT", "8080")
            .putBoolean("START", true).putBoolean("BROWSER", browser).commit()

    private fun <T : AppCompatActivity> open(screen: Class<T>): T = Robolectric.buildActivity(screen).setup().get()

    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun AppCompatActivity.checked(id: Int) = findViewById<CheckBox>(id)!!.isChecked
    private fun AppCompatActivity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)
    private fun AppCompatActivity.save() = findViewById<Button>(R.id.button)!!.performClick()

    @Test
    fun phoneScreenSavesAndOpensTheDisplayPage() {
        val activity = open(MainActivity::class.java)
        // Opening the phone screen is expected to ask for the overlay-permission page first.
        // Reading that intent removes it, so the later check sees the save launch.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)

        activity.type(R.id.edtAddress, "127.0.0.1")
        activity.type(R.id.edtPort, "8080")
        // With empty preferences the box starts unchecked, so one click makes START true.
        activity.findViewById<CheckBox>(R.id.chkAutoStart)!!.performClick()
        activity.save()

        assertEquals(WebViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("127.0.0.1", prefs.getString("IP", ""))
        assertEquals("8080", prefs.getString("PORT", ""))
        assertTrue(prefs.getBoolean("START", false))
        // `chkBrowser` is never touched. The default of true passed to `getBoolean` proves that
        // false was actually written.
        assertFalse(prefs.getBoolean("BROWSER", true))
    }

    @Test
    fun phoneScreenPrefillsOpensTheBrowserAndIgnoresABlankPort() {
        storeConfig(browser = true)
        val activity = open(MainActivity::class.java)
        // Drops the overlay-permission request so that only the save launch remains queued.
        shadowOf(app).clearNextStartedActivities()
        assertEquals("127.0.0.1", activity.text(R.id.edtAddress))
        assertEquals("8080", activity.text(R.id.edtPort))
        assertTrue(activity.checked(R.id.chkAutoStart))
        assertTrue(activity.checked(R.id.chkBrowser))

        activity.save()
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("http://127.0.0.1:8080"), browser.data)

        activity.type(R.id.edtAddress, "127.0.0.2")
        // A blank port starts nothing and leaves the old IP stored. This shows that the whole save
        // is skipped, not just the launch.
        activity.type(R.id.edtPort, "")
        activity.save()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("127.0.0.1", prefs.getString("IP", ""))
    }

    @Test
    fun phoneScreenShowsTheAlertWhenTheOverlayPageCannotOpen() {
        // With activity checking on, an intent that no activity resolves throws instead of
        // starting. The overlay page therefore cannot open, and the screen is expected to show its
        // alert text.
        shadowOf(app).checkActivities(true)
        assertTrue(open(MainActivity::class.java).text(R.id.txvAlerta).startsWith("Necessário"))
    }

    @Test
    fun tvScreenPrefillsAndSavesWithoutTheBrowserChoice() {
        storeConfig(browser = true)
        shadowOf(app).checkActivities(true)
        val activity = open(MainActivityTv::class.java)
        assertTrue(activity.text(R.id.txvAlerta).startsWith("Necessário"))
        assertEquals("127.0.0.1", activity.text(R.id.edtAddress))
        assertTrue(activity.checked(R.id.chkAutoStart))
        // The TV screen leaves the browser box unchecked even though BROWSER is stored true. After
        // save BROWSER stays true, yet `WebViewActivity` still opens.
        assertFalse(activity.checked(R.id.chkBrowser))

        activity.type(R.id.edtPort, "9090")
        // The click toggles the prefilled true to false, hence START false after save.
        activity.findViewById<CheckBox>(R.id.chkAutoStart)!!.performClick()
        activity.save()

        assertEquals(WebViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("9090", prefs.getString("PORT", ""))
        assertFalse(prefs.getBoolean("START", true))
        assertTrue(prefs.getBoolean("BROWSER", false))
    }
}
