/*
 * Passes the incoming intent to DeepLinkHandler and then finishes at once. If this activity was
 * the root of its task, it first starts the app's launch activity so that a screen remains after
 * it closes.
 */
package com.altavik.client.deeplink

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.router.DeepLinkHandler

class DeepLinkEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isTaskRoot = isTaskRoot
        DeepLinkHandler.handleIntent(this, intent)
        if (isTaskRoot) {
            startActivity(ensureLauncherIntent(packageManager.getLaunchIntentForPackage(packageName)))
        }
        finish()
    }

    private fun ensureLauncherIntent(intent: Intent?): Intent {
        // Falls back to the splash activity by class name when the package declares no launch
        // intent.
        val launchIntent = intent ?: Intent(Intent.ACTION_MAIN).setClassName(
            packageName,
            "com.altavik.feature.splash.SplashActivity",
        )
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP,
        )
        return launchIntent
    }
}
