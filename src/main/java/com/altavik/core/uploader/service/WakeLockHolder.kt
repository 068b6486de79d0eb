/*
 * Pairs the upload foreground service with a partial wake lock so the CPU keeps running during
 * uploads. Both methods are synchronized and repeatable. The started flag makes each successful
 * start request get exactly one stop request in release.
 */
package com.altavik.core.uploader.service

import android.content.Context
import android.os.PowerManager

// 唤醒锁封装：避免上传过程中进程休眠
class WakeLockHolder(private val context: Context) {
  // 目的：在上传过程中保持前台服务与唤醒锁。
  // 功能：合并多次申请并在释放时清理服务与锁资源。
  private var started = false

  private var wakeLock: PowerManager.WakeLock? = null

  @Synchronized
  fun acquire(): Boolean {
    // 目的：申请前台服务并获取唤醒锁。
    // 功能：防止重复启动并记录是否需要释放。
    if (!started) {
      // If the start throws, started stays false and no wake lock is taken; the caller gets false
      // and a later acquire retries.
      val startResult = runCatching { UploadForegroundService.requestStart(context) }
      if (startResult.isFailure) {
        return false
      }
      started = true
    }
    if (wakeLock?.isHeld == true) return true
    // With no PowerManager the call still returns true, with the service started but no lock held.
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
      ?: return true
    // Not reference counted, so one release frees it however often it was acquired; the 1,800,000
    // ms (30 min) timeout frees it even if release is never called.
    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Nimbus:Upload").apply {
      setReferenceCounted(false)
      acquire(30 * 60 * 1000L)
    }
    return true
  }

  @Synchronized
  fun release() {
    // 目的：释放前台服务与唤醒锁。
    // 功能：停止服务并最终释放已持有的锁。
    if (started) {
      runCatching { UploadForegroundService.requestStop(context) }
      started = false
    }
    wakeLock?.takeIf { it.isHeld }?.release()
    wakeLock = null
  }
}
