/*
 * Variant of the setup screen that uses the same layout and CONFIG preferences as MainActivity but
 * has no browser mode, so saving always opens WebViewActivity. init repeats MainActivity's setup
 * of a full-screen, screen-on window and the overlay-permission request. It then restores address,
 * port and auto-start when both address and port are stored.
 */
package com.elletro.display

import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.Settings
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.elletro.display.databinding.ActivityMainBinding

class MainActivityTv : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        init()
    }

    private fun init() {
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.txvAlerta.setText("")

        // A missing settings screen for the overlay permission makes the start throw, and the
        // exception is turned into an on-screen message.
        if (!Settings.canDrawOverlays(applicationContext)){
            try {
                startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
            } catch (e:Exception){
                binding.txvAlerta.setText("Necessário ir em configurações > Apps  > Acesso especial a apps > Sobrepor a outros apps, e habilite o CompuDisplay Web")
            }
        }

        // The status bar is hidden through the insets controller from Android R on; older versions
        // use the deprecated fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        val prefs: SharedPreferences = getSharedPreferences("CONFIG", MODE_PRIVATE)

        if ((prefs.getString("IP", "") != "") and (prefs.getString("PORT", "") != "")) {
            binding.edtAddress.setText(prefs.getString("IP", ""))
            binding.edtPort.setText(prefs.getString("PORT", ""))
            // BROWSER is neither shown nor written here, so the value MainActivity last saved
            // keeps steering the boot launch in CFFInitReceiver and StartWorker.
            binding.chkAutoStart.isChecked = prefs.getBoolean("START", false)
        }

        val activity = this

        binding.button.setOnClickListener {
            // Both fields must be non-empty before anything is saved; otherwise the click is
            // ignored.
            if (binding.edtAddress.text.toString() != "") {
                if (binding.edtPort.text.toString() != "") {
                    val editor: SharedPreferences.Editor = prefs.edit()
                    editor.putString("IP", binding.edtAddress.text.toString())
                    editor.putString("PORT", binding.edtPort.text.toString())
                    editor.putBoolean("START", binding.chkAutoStart.isChecked)
                    editor.apply()
                    // No FLAG_ACTIVITY_NEW_TASK is needed because the start comes from an activity
                    // context.
                    val intentWeb = Intent(activity, WebViewActivity::class.java)
                    activity.startActivity(intentWeb)
                }
            }
        }
    }
}
