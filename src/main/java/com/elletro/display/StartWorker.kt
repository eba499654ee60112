/*
 * Background job, enqueued at boot on Android Q and later, that repeats CFFInitReceiver's launch
 * decision using the CONFIG preferences.
 */
package com.elletro.display

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Activities are started from the worker's context rather than from an activity, so each intent
 * below carries FLAG_ACTIVITY_NEW_TASK.
 */
class StartWorker(private val appContext: Context, private val workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        val prefs: SharedPreferences =
            appContext.getSharedPreferences("CONFIG", Context.MODE_PRIVATE)

        val start: Boolean = prefs.getBoolean("START", false)

        val browser: Boolean = prefs.getBoolean("BROWSER", false)

        // START false means no launch at all. Missing IP or PORT opens the setup screen; otherwise
        // BROWSER picks an external browser or WebViewActivity.
        if (start) {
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
                    appContext.startActivity(browserIntent)

                } else {
                    val intentWeb = Intent(appContext, WebViewActivity::class.java)
                    intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    appContext.startActivity(intentWeb)
                }
            } else {
                val intentWeb = Intent(appContext, MainActivity::class.java)
                intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(intentWeb)
            }
        }
        // Success is reported whichever branch ran, so WorkManager does not schedule a retry.
        return ListenableWorker.Result.success()
    }
}
