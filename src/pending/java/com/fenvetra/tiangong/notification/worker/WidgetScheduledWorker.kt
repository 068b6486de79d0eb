/*
 * Schedules and runs a periodic background job that refreshes home-screen widgets. The companion
 * enqueues one unique periodic request (every 6 hours, first run after 4, network required) and
 * can cancel or query it under the same name. doWork passes a chain of early exits (style
 * preference, recent widget update, no active widgets, recent visit, recent reminder) and then
 * refreshes widget views and data during daytime hours. Every path reports success.
 */
package com.fenvetra.tiangong.notification.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import preferences.LastReminderRecorder
import preferences.LastVisitRecorder
import preferences.MediaPlayPreferences
import widget.HomeWidgetChecker
import widget.HomeWidgetUpdater

class WidgetScheduledWorker(
    val context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {
    companion object {
        const val PREFS_NAME = "HomeWidgetPreferences"
        /**
         * Every companion call addresses the unique work by this name, so it must match between
         * schedule and any later cancel or query.
         */
        var workName: String = "WidgetScheduledWorker"
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(workName)
        }

        /**
         * get() blocks the calling thread until WorkManager answers; true whenever any WorkInfo
         * exists for the name, whatever its state.
         */
        fun isScheduled(context: Context) =
            WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork(workName).get().isNotEmpty()

        @Throws(InterruptedException::class, ExecutionException::class)
        fun isRunning(context: Context): Boolean {
            val workInfos =
                WorkManager.getInstance(context).getWorkInfosForUniqueWork(
                    workName,
                ).get()
            val running =
                workInfos.firstOrNull {
                    it.state == WorkInfo.State.RUNNING
                }

            return running != null
        }

        fun schedule(context: Context) {
            WorkManager.getInstance(context).let {
                // KEEP leaves an existing request with this name in place and drops the new one,
                // so repeated calls do not restart the 4-hour initial delay.
                it.enqueueUniquePeriodicWork(
                    workName,
                    ExistingPeriodicWorkPolicy.KEEP,
                    PeriodicWorkRequestBuilder<WidgetScheduledWorker>(6, TimeUnit.HOURS)
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build(),
                        )
                        .addTag(workName)
                        .setInitialDelay(Duration.ofHours(4))
                        .build(),
                )
            }
        }
    }

    override suspend fun doWork(): Result {
        if (MediaPlayPreferences.getInstance().getMainHomeFunctionStyle() == 0L) return Result.success()

        val lastUpdateTs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getLong("home_widget_last_update_ts", 0)
        // Exits when the widget was updated within the last hour, e.g. 30 minutes ago gives 30 -
        // 60 = -30 minutes, which is at most 0. A missing key reads as 0, so the check passes.
        if (System.currentTimeMillis() - lastUpdateTs -
            TimeUnit.HOURS.toMillis(1) <= 0
        ) {
            return Result.success()
        }

        if (!HomeWidgetChecker.hasActiveWidgets(context)) return Result.success()

        val now = System.currentTimeMillis()

        // toHours truncates, so a gap of 3h59m counts as 3 and exits below.
        val hours =
            TimeUnit.MILLISECONDS.toHours(now - LastVisitRecorder.lastTime())

        if (hours < 4) return Result.success()

        val reminderHours =
            TimeUnit.MILLISECONDS.toHours(now - LastReminderRecorder.lastTime())

        if (reminderHours < 4) return Result.success()

        // Only refresh between 7:00 and 23:00
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Hour is in the device's default time zone; 7 is included and 23 excluded, so refreshes
        // happen from 7:00 through 22:59.
        if (hour < 23 && hour >= 7) {
            HomeWidgetUpdater.refreshWidgets(context, "worker", null)
            HomeWidgetUpdater.refreshWidgetData(context, "worker", null)
        }

        // Success is returned even when nothing was refreshed, so no retry is scheduled.
        return Result.success()
    }
}
