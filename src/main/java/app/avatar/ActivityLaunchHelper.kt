package app.avatar

import android.content.ActivityNotFoundException

/**
 * `startActivity` 异常兜底工具
 *
 * 捕获 [ActivityNotFoundException]，返回值表示"目标 Activity 是否成功唤起"。
 */
object ActivityLaunchHelper {

    /**
     * 安全启动目标页面
     *
     * @param launch 实际触发页面跳转的回调
     * @return true = 目标页面已成功唤起；false = 抛出 ActivityNotFoundException，已被 catch 兜底
     */
    fun launchSafely(launch: () -> Unit): Boolean =
        try {
            // Only ActivityNotFoundException is caught; other exceptions from launch still
            // propagate.
            launch()
            true
        } catch (_: ActivityNotFoundException) {
            false
        }
}
