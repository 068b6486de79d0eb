/*
 * Launch screen that runs startup hooks, forwards any deep link, then applies a privacy gate
 * before routing to the main or login screen. onCreate resolves the bridge and passes the intent
 * to the startup hook and the deep-link handler. Only after that does it drop a duplicate launcher
 * instance that is not the task root. The route depends on whether the SDK reports ready, and
 * navigation waits until at least 1500 ms have passed since the activity was constructed.
 */
package com.altavik.feature.splash

import app.result.SdkApi
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.therouter.TheRouter
import databinding.SplashBinding
import app.bridge.DeeplinkRequest
import app.bridge.LinkSource
import app.bridge.SkillHostBridge
import app.mode.Destination
import app.mode.ModeFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.launcher.ActivityLauncher
import app.startup.AppStartupHook

class SplashActivity : AppCompatActivity() {
    private lateinit var binding: SplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRouterServices()
        dispatchLaunchIntent()
        handleDeepLink()

        // A launcher MAIN intent arriving when this activity is not the task root means the task
        // already exists, so finishing returns the user to it. The hooks above have already seen
        // this intent by this point.
        if (!isTaskRoot &&
            intent.action == Intent.ACTION_MAIN &&
            intent.hasCategory(Intent.CATEGORY_LAUNCHER)
        ) {
            finish()
            return
        }

        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        checkPrivacyThenProceed()
    }

    private fun initRouterServices() {
        TheRouter.get(SkillHostBridge::class.java)
    }

    private fun checkPrivacyThenProceed() {
        val privacyManager = TheRouter.get(ActivityLauncher::class.java)
        // With no launcher registered, routing proceeds without a privacy gate, and a warning goes
        // to each registered logger.
        if (privacyManager == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                for (logger in LogRegistry.loggers()) {
                    logger.w("SplashActivity", "IPrivacyManager not registered; proceed without privacy gate", null)
                }
            }
            decideNextScreen()
            return
        }
        // Accepting continues to routing, and declining closes every activity in this task's
        // affinity.
        privacyManager.launch(
            this,
            { decideNextScreen() },
            { finishAffinity() },
        )
    }

    private fun decideNextScreen() {
        // A missing SdkApi counts as not logged in.
        val isLoggedIn = TheRouter.get(SdkApi::class.java)?.isReady == true
        val dest = ModeFactory.INSTANCE.modeFor(isLoggedIn)
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "splash decision: dest=$dest (isLoggedIn=$isLoggedIn)"
            for (logger in LogRegistry.loggers()) {
                logger.i("SplashActivity", message, null)
            }
        }
        // Launched in lifecycleScope, so the delayed navigation is dropped if the activity is
        // destroyed first.
        lifecycleScope.launch {
            // startTime is set at construction, so the wait also covers time spent in onCreate and
            // the privacy step. For example, 400 ms elapsed leaves a 1100 ms delay, and 2000 ms
            // elapsed leaves none.
            val elapsed = android.os.SystemClock.elapsedRealtime() - startTime
            val remaining = (1500L - elapsed).coerceAtLeast(0L)
            if (remaining > 0L) delay(remaining)
            navigateTo(dest)
            finish()
        }
    }

    private fun navigateTo(dest: Destination) {
        val path = when (dest) {
            Destination.Main -> "/main"
            Destination.Login -> "/login"
        }
        TheRouter.build(path).navigation(this)
    }

    /**
     * Initialized with the instance, before onCreate runs.
     */
    private val startTime = android.os.SystemClock.elapsedRealtime()

    // ── Deep-link handling ──────────────────────────────────────────────────

    // Handle a deep link intent via SkillHostBridge.
    private fun handleDeepLink() {
        // Without a data URI or a registered bridge, there is nothing to route.
        val uri = intent?.data ?: return
        val hostBridge = TheRouter.get(SkillHostBridge::class.java) ?: return
        hostBridge.handleNavigation(this, DeeplinkRequest(uri, LinkSource.INTENT))
    }

    private fun dispatchLaunchIntent() {
        TheRouter.get(AppStartupHook::class.java)?.onIntentReceived(intent)
    }
}
