/*
 * Keeps the splash background and suppresses transitions for the pages shown before the main
 * screen. beforeStartActivity stores the route name in the intent for "/privacy", "/start" and
 * "/". afterStartActivity turns off the open animation for the first two. onCreate reads the
 * stored route to pick the window background. beforeStartActivity must run before the activity is
 * created, or onCreate finds no route.
 */
package com.fenvetra.tiangong.router

import android.content.Intent
import android.graphics.Color
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterViewContainer
import com.fenvetra.tiangong.R

/**
 * 处理启动相关页面（隐私页、启动页）的背景与转场动画。
 */
object FlutterLaunchPageSplashFixHelper {

    private const val KEY_START_PAGE_PATH = "StartPageHelper_start_page_path"
    private val ACTIVITIES_BEFORE_MAIN = listOf(
        "/privacy",
        "/start",
        "/",
    )
    private val ACTIVITIES_SPLASH = listOf("/privacy", "/start")

    fun beforeStartActivity(intent: Intent, options: FlutterBoostRouteOptions) {
        if (ACTIVITIES_BEFORE_MAIN.contains(options.pageName())) {
            intent.putExtra(KEY_START_PAGE_PATH, options.pageName())
        }
    }

    fun afterStartActivity(options: FlutterBoostRouteOptions) {
        if (ACTIVITIES_SPLASH.contains(options.pageName())) {
            FlutterBoost.instance().currentActivity().overridePendingTransition(0, 0)
        }
    }

    fun onCreate(top: FlutterViewContainer?, activity: FlutterContainerActivity) {
        if (top == null) {
            // Cold boot, use splash background for splash switch to flutter page.
            activity.window.decorView.setBackgroundResource(R.drawable.launch_background)
            return
        }

        // When this activity is already the top container, its background is left as is.
        // Otherwise, only an intent tagged "/" keeps the splash look.
        if (top !== activity) {
            if (activity.intent.getStringExtra(KEY_START_PAGE_PATH) == "/") {
                // Root page, use splash background
                activity.window.decorView.setBackgroundResource(R.drawable.launch_background)
            } else {
                // Normal pages, set default white background
                activity.window.decorView.setBackgroundColor(Color.WHITE)
            }
        }
    }
}
