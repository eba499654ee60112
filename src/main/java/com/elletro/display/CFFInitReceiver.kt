/*
 * Reacts to the boot-completed broadcast by relaunching the display from the CONFIG preferences
 * saved by the setup screens. From Android Q on it only enqueues a one-time StartWorker request.
 * On older versions it makes the launch decision inline: nothing happens when START is false, the
 * setup screen opens when IP or PORT is empty, and otherwise BROWSER chooses between an external
 * browser at the saved address and WebViewActivity.
 */
package com.elletro.display

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class CFFInitReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                // On Q and later the launch is handed over to StartWorker
                val startRequest = OneTimeWorkRequest.Builder(StartWorker::class.java).build()
                WorkManager.getInstance(context).enqueue(startRequest)
            } else {

                Log.d("TESTE-NOT_Q", "TESTE")

                // Reads the same CONFIG file and keys that MainActivity writes, so renaming any
                // key here breaks the boot launch.
                val prefs: SharedPreferences =
                    context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE)

                val start: Boolean = prefs.getBoolean("START", false)

                val browser: Boolean = prefs.getBoolean("BROWSER", false)

                if (start) {
                    // Both values must be non-empty; if either is missing, the setup screen is
                    // opened instead so they can be entered.
                    if ((prefs.getString("IP", "") != "") && (prefs.getString(
                            "PORT",
                            ""
                        ) != "")
                    ) {
                        if (browser) {
                            val browserIntent = Intent(Intent.ACTION_VIEW)
                            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            browserIntent.data =
                                Uri.parse("http://" + prefs.getString(
                                    "IP",
                                    ""
                                ) + ":" + prefs.getString(
                                    "PORT",
                                    ""
                                ))
                            context.startActivity(browserIntent)

                        } else {
                            val intentWeb = Intent(context, WebViewActivity::class.java)
                            intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intentWeb)
                        }
                    } else {
                        val intentWeb = Intent(context, MainActivity::class.java)
                        intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intentWeb)
                    }
                }
            }
        }
    }
}
