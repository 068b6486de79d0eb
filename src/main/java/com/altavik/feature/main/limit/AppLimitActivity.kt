/*
 * Shows the app-limit layout and treats back as a full exit. Pressing back finishes every activity
 * in this task affinity and then ends the process.
 */
package com.altavik.feature.main.limit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import com.altavik.feature.main.R
import kotlin.system.exitProcess

class AppLimitActivity : AppCompatActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, AppLimitActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_limit)
        // 返回键直接结束整个应用进程
        onBackPressedDispatcher.addCallback(this) { exitApp() }
    }

    private fun exitApp() {
        finishAffinity()
        // Ends the process with status 0 right after finishAffinity returns, without waiting for
        // those activities to be destroyed.
        exitProcess(0)
    }
}
