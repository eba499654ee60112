package com.elletro.display

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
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

class MainActivity : AppCompatActivity() {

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
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.txvAlerta.setText("")

        // If the system has no screen for the overlay permission, the start throws and a message
        // with the manual settings path is shown instead.
        if (!Settings.canDrawOverlays(applicationContext)){
            try {
                startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
            } catch (e:Exception){
                binding.txvAlerta.setText("Necessário ir em configurações > Apps  > Acesso especial a apps > Sobrepor a outros apps, e habilite o CompuDisplay Web")
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        val prefs: SharedPreferences = getSharedPreferences("CONFIG", MODE_PRIVATE)

        // The form is filled only when both address and port were saved; otherwise the checkboxes
        // keep their layout defaults.
        if ((prefs.getString("IP", "") != "") && (prefs.getString("PORT", "") != "")) {
            binding.edtAddress.setText(prefs.getString("IP", ""))
            binding.edtPort.setText(prefs.getString("PORT", ""))
            binding.chkAutoStart.isChecked = prefs.getBoolean("START", false)
            binding.chkBrowser.isChecked = prefs.getBoolean("BROWSER", false)
        }

        val activity = this

        binding.button.setOnClickListener {
            // An empty address or port makes the click do nothing: nothing is saved and no
            // activity starts.
            if (binding.edtAddress.text.toString() != "") {
                if (binding.edtPort.text.toString() != "") {
                    val editor: SharedPreferences.Editor = prefs.edit()
                    editor.putString("IP", binding.edtAddress.text.toString())
                    editor.putString("PORT", binding.edtPort.text.toString())
                    editor.putBoolean("START", binding.chkAutoStart.isChecked)
                    editor.putBoolean("BROWSER", binding.chkBrowser.isChecked)
                    // apply writes to disk in the background but updates the in-memory values at
                    // once, so WebViewActivity reads the new address immediately.
                    editor.apply()
                    if (!binding.chkBrowser.isChecked) {
                        val intentWeb = Intent(activity, WebViewActivity::class.java)
                        activity.startActivity(intentWeb)
                    } else {
                        val browserIntent = Intent(Intent.ACTION_VIEW)
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        browserIntent.data = Uri.parse("http://${binding.edtAddress.text}:${binding.edtPort.text}")
                        activity.startActivity(browserIntent)
                    }
                }
            }
        }
    }
}
