/*
 * Keeps downloads running under an ongoing foreground notification on a low-importance channel.
 * Callers use start and stop in the companion object, and onStartCommand creates the channel,
 * promotes the service to foreground, then attaches the instance under a shared lock. A stop that
 * arrives before attach is held in a pending flag and carried out during attach. If the foreground
 * start throws, or the system times the service out, it logs a warning and stops itself.
 */
package com.altavik.core.downloader.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import app.landemex.LogRegistry
import app.download2.GlobalCallbackHolder
import app.strings.StringResIds

class DownloadForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Both paths return START_NOT_STICKY, so the system does not restart the service after killing
     * it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ensureChannel()
        try {
            ServiceCompat.startForeground(
                this,
                NOTIFICATION_ID,
                buildNotification(),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                } else {
                    0
                },
            )
        } catch (error: Exception) {
            // Warnings reach each registered logger only when logging is enabled or forced.
            if ((LogRegistry.enabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "download foreground start denied: ${error.message}"
                for (logger in LogRegistry.loggers) {
                    logger.w(TAG, message, null)
                }
            }
            stopSelf()
            return START_NOT_STICKY
        }
        // Attaching only after promotion succeeds means stop() calls stopService only once a
        // started instance exists.
        attach(this)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The identity check keeps a newer instance attached if an older one is destroyed after
        // it.
        clearIfCurrent(this)
        super.onDestroy()
    }

    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    override fun onTimeout(startId: Int) {
        handleTimeout(startId, null)
    }

    @RequiresApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
    override fun onTimeout(startId: Int, fgsType: Int) {
        handleTimeout(startId, fgsType)
    }

    fun buildNotification(): Notification = NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(android.R.drawable.stat_sys_download)
        .setContentTitle(getString(StringResIds.download_foreground_content_title))
        .setContentText(getString(StringResIds.download_foreground_content_text))
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .build()

    fun ensureChannel() {
        // Existence is checked first, so the channel is created once and reused afterwards.
        val manager = getSystemService(NotificationManager::class.java) ?: return
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    getString(StringResIds.settings_download_notifications_title),
                    NotificationManager.IMPORTANCE_LOW,
                ),
            )
        }
    }

    fun handleTimeout(startId: Int, fgsType: Int?) {
        if ((LogRegistry.enabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "download foreground service timeout: startId=$startId, type=$fgsType"
            for (logger in LogRegistry.loggers) {
                logger.w(TAG, message, null)
            }
        }
        // The notification is removed, and the service is told to stop before the global callback
        // runs.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        GlobalCallbackHolder.invokeCallback()
    }

    companion object {
        private const val CHANNEL_ID = "altavik_downloads"
        private const val NOTIFICATION_ID = 4401
        private const val TAG = "DownloadForegroundService"
        /**
         * Guards instance and running, so start, stop, attach and clearIfCurrent never interleave
         * their reads and writes.
         */
        private val lock = Any()

        private var instance: DownloadForegroundService? = null

        // Set when a stop is requested before the service has attached itself.
        private var running = false

        /**
         * If stop() ran before onStartCommand, running is true, so attach clears it and calls
         * stopSelf on the new service.
         */
        private fun attach(service: DownloadForegroundService) = synchronized(lock) {
            instance = service
            if (running) {
                running = false
                service.stopSelf()
            }
        }

        private fun clearIfCurrent(service: DownloadForegroundService) = synchronized(lock) {
            if (instance === service) instance = null
        }

        fun start(context: Context) = synchronized(lock) {
            // A fresh start cancels any stop still pending from before.
            running = false
            val intent = Intent(context, DownloadForegroundService::class.java)
            ContextCompat.startForegroundService(context, intent)
        }

        fun stop(context: Context) {
            synchronized(lock) {
                // With no attached instance, the stop is recorded for attach instead of calling
                // stopService.
                if (instance == null) {
                    running = true
                } else {
                    context.stopService(Intent(context, DownloadForegroundService::class.java))
                }
            }
        }
    }
}
