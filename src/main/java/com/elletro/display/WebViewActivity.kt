package com.elletro.display

import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.elletro.display.databinding.WebviewActivityBinding

class WebViewActivity : AppCompatActivity() {

    private lateinit var binding: WebviewActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces light mode for the whole app, not just this activity.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // Requested before setContentView, as window features must be.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = WebviewActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val prefs: SharedPreferences = getSharedPreferences("CONFIG", MODE_PRIVATE)

        val url: String = if (prefs.getString("IP", "") != "" && prefs.getString("PORT", "") != "") {
            "http://" + prefs.getString("IP", "") + ":" + prefs.getString("PORT", "")
        } else {
            ""
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        val webView: WebView = binding.webView

        webView.loadUrl(url)

        webView.also {
            it.webChromeClient = WebChromeClient()
            // Keeps navigation inside this WebView
            it.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Null view or request returns false, leaving the load to the WebView
                    // itself.
                    return if ((request != null) && (view != null)) {
                        view.loadUrl(request.url.toString())
                        true
                    } else {
                        false
                    }
                }
            }
            // A hardware layer makes the WebView render through the GPU.
            it.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // 0 means default scale, whose behavior depends on the useWideViewPort and
            // loadWithOverviewMode values set below.
            it.setInitialScale(0)
            it.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            it.isScrollbarFadingEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The renderer keeps bound priority while visible; the true argument drops that
                // priority when the view is not visible.
                it.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true)
            }
            // Lets pages served over HTTPS load HTTP subresources as well.
            it.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // MENU_ITEM_NONE disables none of the text-selection menu items.
                it.settings.disabledActionModeMenuItems = WebSettings.MENU_ITEM_NONE
            }
            it.settings.cacheMode = WebSettings.LOAD_DEFAULT
            it.settings.javaScriptEnabled = true
            it.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            // 100 percent keeps page text at its authored size.
            it.settings.textZoom = 100
            it.settings.databaseEnabled = true
            // DOM storage lets pages keep localStorage and sessionStorage data.
            it.settings.domStorageEnabled = true
            it.settings.defaultTextEncodingName = "utf-8"
            // This fixed user-agent string is sent with every request in place of the WebView's
            // own.
            it.settings.userAgentString =
                "Mozilla/5.0 (Linux; Android 10; Redmi Note 8 Build/QKQ1.200114.002; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/112.0.5615.48 Mobile Safari/537.36"
            it.settings.allowContentAccess = true
            it.settings.allowUniversalAccessFromFileURLs = false
            it.settings.useWideViewPort = true
            it.settings.setSupportZoom(true)
            it.settings.builtInZoomControls = true
            it.settings.setGeolocationEnabled(true)
            // Media playback waits for a user gesture on the page.
            it.settings.mediaPlaybackRequiresUserGesture = true
            it.settings.allowFileAccess = false
            it.settings.allowFileAccessFromFileURLs = false
            it.settings.loadsImagesAutomatically = true
            it.settings.blockNetworkImage = false
            it.settings.blockNetworkLoads = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                it.settings.safeBrowsingEnabled = false
            }
            // Together with setSupportMultipleWindows(false), scripts cannot open separate
            // windows, and links aimed at new windows load in this view.
            it.settings.javaScriptCanOpenWindowsAutomatically = false
            it.settings.loadWithOverviewMode = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                it.settings.offscreenPreRaster = false
            }
            it.settings.setSupportMultipleWindows(false)
            // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
            it.settings.displayZoomControls = false
            it.settings.cursiveFontFamily = "cursive"
            it.settings.fantasyFontFamily = "fantasy"
            it.settings.fixedFontFamily = "monospace"
            it.settings.sansSerifFontFamily = "sans-serif"
            it.settings.serifFontFamily = "sans-serif"
            it.settings.standardFontFamily = "sans-serif"
            // Sizes are in CSS pixels; text smaller than 8 is raised to that minimum.
            it.settings.defaultFixedFontSize = 16
            it.settings.defaultFontSize = 16
            it.settings.minimumFontSize = 8
            it.settings.minimumLogicalFontSize = 8
        }
    }
}
