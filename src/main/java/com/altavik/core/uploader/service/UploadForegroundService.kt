/*
 * Keeps an upload running under a foreground notification and orders start and stop requests that
 * can arrive before the service is up. requestStart and requestStop in the companion share one
 * lock. A stop that arrives while no instance is registered is kept as a pending flag.
 * onStartCommand promotes the service to foreground, then registers it and applies that flag.
 * onDestroy unregisters only the same instance. If promotion is refused or the foreground time
 * limit is hit, the service logs through LogRegistry and stops itself, and a timeout also fires
 * the upload callback.
 */
package com.altavik.core.uploader.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import app.landemex.LogRegistry
import app.resources.ResourceIds
import app.upload4.UploadCallbackHolder

// 上传前台服务：保持进程在后台运行
class UploadForegroundService : Service() {
  companion object {
    // 目的：协调服务启动/停止的跨线程调度。
    // 功能：用锁和标志位保证启动与停止的顺序一致。
    private val lock = Any()
    /**
     * Set only after a successful startForeground, so null means no instance has reached
     * foreground yet or the last one was destroyed; requestStop reads it to choose between
     * stopping now and deferring.
     */
    private var instance: UploadForegroundService? = null
    /**
     * Written by requestStop only while instance is null, cleared by requestStart, and consumed
     * once by setServiceAndStopIfPending.
     */
    private var stopPending = false

    private fun clearServiceIfCurrent(service: UploadForegroundService) {
      // 目的：仅清除当前服务实例。
      // 功能：避免旧实例销毁时影响新实例。
      synchronized(lock) {
        // Identity check: if A is destroyed after a newer B has registered, A's onDestroy leaves B
        // registered.
        if (instance === service) {
          instance = null
        }
      }
    }

    private fun setServiceAndStopIfPending(service: UploadForegroundService) {
      // 目的：顺序保证前台服务状态。
      // 功能：如果收到停止请求则立即停止。
      synchronized(lock) {
        instance = service
        // The flag is read under the same lock requestStop writes it with, so a stop that ran
        // ahead of this start is applied exactly once, here.
        if (stopPending) {
          stopPending = false
          service.stopSelf()
        }
      }
    }

    fun requestStart(context: Context) {
      // 目的：启动前台服务。
      // 功能：清除停止标志并发起启动请求。
      synchronized(lock) {
        // Start, stop, start in quick succession ends running, because the second start cancels
        // the deferred stop.
        stopPending = false
        val intent = Intent(context, UploadForegroundService::class.java)
        // startForegroundService obliges the service to call startForeground soon after, which
        // onStartCommand does before anything else.
        ContextCompat.startForegroundService(context, intent)
      }
    }

    fun requestStop(context: Context) {
      // 目的：请求停止前台服务。
      // 功能：没有实例时延迟停止，避免竞态。
      synchronized(lock) {
        val current = instance
        if (current == null) {
          stopPending = true
        } else {
          val intent = Intent(context, UploadForegroundService::class.java)
          context.stopService(intent)
        }
      }
    }
  }

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // The channel must exist before the notification is posted; the helper returns early when it
    // already exists, so calling it on every start command costs little.
    createNotificationChannel()
    try {
      // Every start command passes the same notification id, so repeated starts reuse one
      // notification.
      ServiceCompat.startForeground(
        this,
        4501,
        buildNotification(),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        } else {
          0
        },
      )
    } catch (error: Exception) {
      // 目的：在系统拒绝前台服务时避免崩溃。
      // 功能：记录错误并立刻停止服务。
      if (LogRegistry.isAvailable() || LogRegistry.isDebugEnabled) {
        if (LogRegistry.snapshotLoggers().isNotEmpty()) {
          val detail = "upload foreground start denied: ${error.message}"
          LogRegistry.snapshotLoggers().forEach { logger ->
            logger.w("UploadForegroundService", detail, null)
          }
        }
      }
      stopSelf()
      // Returns before registering, so instance stays null and a later requestStop only sets the
      // pending flag.
      return START_NOT_STICKY
    }
    // Registering only after promotion succeeds keeps a stop from reaching a service that has not
    // yet gone foreground.
    setServiceAndStopIfPending(this)
    // Not sticky: if the process is killed the system does not recreate the service, so a new
    // requestStart is needed.
    return START_NOT_STICKY
  }

  override fun onDestroy() {
    clearServiceIfCurrent(this)
    super.onDestroy()
  }

  override fun onTimeout(startId: Int) {
    handleTimeout(startId, null)
  }

  /**
   * Both timeout overloads use one handler; the one-argument form logs type=null.
   */
  override fun onTimeout(startId: Int, fgsType: Int) {
    handleTimeout(startId, fgsType)
  }

  private fun handleTimeout(startId: Int, fgsType: Int?) {
    // 目的：记录前台服务超时原因。
    // 功能：输出日志、停止服务并触发上传回调。
    if (LogRegistry.isAvailable() || LogRegistry.isDebugEnabled) {
      if (LogRegistry.snapshotLoggers().isNotEmpty()) {
        val detail = "upload foreground service timeout: startId=$startId, type=$fgsType"
        LogRegistry.snapshotLoggers().forEach { logger ->
          logger.w("UploadForegroundService", detail, null)
        }
      }
    }
    // Removes the notification and stops before notifying, so the callback runs after the service
    // has begun shutting down.
    stopForeground(STOP_FOREGROUND_REMOVE)
    stopSelf()
    UploadCallbackHolder.invokeCallback()
  }

  private fun buildNotification(): Notification {
    // This channel id must match the one created in createNotificationChannel.
    return NotificationCompat.Builder(this, "altavik_uploads")
      .setSmallIcon(android.R.drawable.stat_sys_upload)
      .setContentTitle(getString(ResourceIds.firstId))
      .setContentText(getString(ResourceIds.secondId))
      .setOngoing(true)
      .setOnlyAlertOnce(true)
      .build()
  }

  private fun createNotificationChannel() {
    val manager = getSystemService(NotificationManager::class.java) ?: return
    val channelId = "altavik_uploads"
    if (manager.getNotificationChannel(channelId) != null) {
      return
    }
    // An existing channel is never recreated, so its name and IMPORTANCE_LOW stay as first created
    // on that device.
    manager.createNotificationChannel(
      NotificationChannel(
        channelId,
        getString(ResourceIds.thirdId),
        NotificationManager.IMPORTANCE_LOW
      ),
    )
  }
}
