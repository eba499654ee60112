package com.elletro.display

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private lateinit var activity: WebViewActivity
    private lateinit var webView: WebView

    @Before
    fun openStoredServer() {
        // `commit` writes synchronously, so the values exist before `buildActivity` runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit()
            .putString("IP", "127.0.0.1").putString("PORT", "8080").commit()
        activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        webView = activity.findViewById(R.id.webView)!!
    }

    @Test
    fun loadsTheStoredServerFullScreenInLandscape() {
        assertEquals("http://127.0.0.1:8080", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun aFollowedLinkLoadsInsideTheWebView() {
        // A main-frame GET with a user gesture, fed to the request-based
        // `shouldOverrideUrlLoading` overload.
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://127.0.0.1:8080/next")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A true result means the client handled the load. `lastLoadedUrl` then shows that it
        // loaded the link's URL into this `WebView`.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        assertEquals("http://127.0.0.1:8080/next", shadowOf(webView).lastLoadedUrl)
    }
}
