/*
 * Shows at most one stored local notification per run of a periodic background job, and schedules
 * that job. doWork passes through gates in order: the isOffline() check, four hour gaps since the
 * app was last opened and since the last send, a 7 to 22 o'clock window and notification
 * permission. It then picks the first stored notification whose content id has not been shown,
 * logs an analytics event, marks the id shown and displays it. scheduleWork enqueues a unique six
 * hour job named TAG, first aligned to 8, 14 or 20 o'clock. The other companion methods query work
 * by the same TAG.
 */
package com.fenvetra.tiangong.notification.worker

import analytics.AnalyticsTracker
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenvetra.tiangong.notification.helper.NotificationHelper
import com.fenvetra.tiangong.notification.model.LocalNotification
import com.fenvetra.tiangong.storage.AppStorage
import com.fenvetra.tiangong.storage.NotificationStorage
import com.fenvetra.tiangong.storage.TimeStorage
import kotlinx.serialization.json.Json
import java.time.Duration
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.TimeUnit

class ManualNotificationScheduledWorker(
    private val appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {

        // Returns early when isOffline() returns 0L; returning success keeps the periodic job
        // scheduled.
        if (AppStorage.getInstance().isOffline() == 0L) {
            return Result.success()
        }

        val now = System.currentTimeMillis()

        // 检查是否满足本地通知间隔条件（距最后一次打开app、距上一次发送通知都至少要有4小时）
        if (TimeUnit.MILLISECONDS.toHours(now - TimeStorage.getLastOpenAppTime()) < 4) {
            return Result.success() // 没有超过间隔不显示通知
        }
        if (TimeUnit.MILLISECONDS.toHours(now - NotificationStorage.getLastNotificationSendTime()) < 4) {
            return Result.success() // 没有超过间隔不显示通知
        }

        // Hours 7 through 22 inclusive pass, so 22:59 still shows. With runs every six hours from
        // 8 o'clock, the 2 o'clock run lands in the else branch.
        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        if (currentHour in 7..22) {
            val json = Json { E(true) }
            // A malformed stored string makes decodeFromString throw out of doWork.
            val notifications = NotificationStorage.getNotifications()
                .let { json.decodeFromString<List<LocalNotification>>(it) }

            val havePermission = NotificationManagerCompat.from(appContext).a()
            if (havePermission) {
                // The send time is recorded before a candidate is chosen, so a run with nothing
                // left to show still restarts the four hour gap.
                NotificationStorage.setLastNotificationSendTime(now)

                val msgId = UUID.randomUUID()
                val shownIds = NotificationStorage.getShownNotificationIds()
                // Takes the first entry in stored order whose contentId is not in shownIds. An
                // entry with no extra has a null contentId and is never marked below, so it stays
                // eligible unless shownIds holds null.
                val notification = notifications.firstNotNullOfOrNull { candidate ->
                    val contentId = candidate.extra?.contentId
                    candidate.takeIf { contentId !in shownIds }
                }

                if (notification != null) {
                    // The same msgId goes to both the event and showNotification, which ties the
                    // two together.
                    AnalyticsTracker.track(
                        "local_notification_show",
                        null,
                        null,
                        "show",
                        null,
                        mapOf(
                            "msg_id" to msgId.toString()
                        ),
                        true
                    )
                    // The id is marked before display, so if showNotification throws, the entry is
                    // still treated as shown.
                    notification.extra?.contentId
                        ?.let(NotificationStorage::markNotificationShown)

                    NotificationHelper.showNotification(
                        appContext,
                        notification,
                        msgId
                    )
                }
            }
            return Result.success()
        } else {
            Log.d(TAG, "Job ignore time between 23PM ~ 7AM: ${Calendar.getInstance().time}")
            return Result.success()
        }
    }

    companion object {
        private const val TAG = "ManualNotificationScheduledWorker"

        fun scheduleWork(context: Context) {
            val workManager = WorkManager.getInstance(context)

            val request = PeriodicWorkRequestBuilder<ManualNotificationScheduledWorker>(
                repeatInterval = 6,
                repeatIntervalTimeUnit = TimeUnit.HOURS
            ).setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .build()
            ).a(TAG)

            // 首次执行时间对齐到下一个 8 点、14 点或 20 点整
            val now = Calendar.getInstance()
            // At 15:30 the hour is 15, so the trigger is 20:00 today and the delay is 4.5 hours.
            // At 21:10 the trigger is 08:00 tomorrow, 10 h 50 min away.
            val triggerTime = Calendar.getInstance().apply {
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)

                val currentHour = now.get(Calendar.HOUR_OF_DAY)
                when {
                    currentHour < 8 -> set(Calendar.HOUR_OF_DAY, 8)
                    currentHour < 14 -> set(Calendar.HOUR_OF_DAY, 14)
                    currentHour < 20 -> set(Calendar.HOUR_OF_DAY, 20)
                    else -> {
                        add(Calendar.DAY_OF_YEAR, 1)
                        set(Calendar.HOUR_OF_DAY, 8)
                    }
                }
            }

            request.t(Duration.ofMillis(triggerTime.timeInMillis - now.timeInMillis))

            // KEEP leaves an already enqueued job with this name as is, so repeat calls neither
            // reset the alignment nor add a second job.
            workManager.enqueueUniquePeriodicWork(
                TAG,
                ExistingPeriodicWorkPolicy.KEEP,
                request.build()
            )
        }

        /**
         * 检查是否有TAG对应的任务处于运行状态
         */
        fun isRunning(context: Context): Boolean {
            val workManager = WorkManager.getInstance(context)
            val workInfos = workManager.w(TAG).get()
            // An empty list gives false.
            return workInfos.any { it.state == WorkInfo.State.RUNNING }
        }

        /**
         * 检查是否已有TAG对应的任务
         */
        fun hasScheduledWork(context: Context): Boolean {
            val workManager = WorkManager.getInstance(context)
            val workInfos = workManager.w(TAG).get()
            // State is not checked, so any returned entry counts.
            return workInfos.isNotEmpty()
        }
    }
}
