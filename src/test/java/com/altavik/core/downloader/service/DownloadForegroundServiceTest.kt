/*
 * Runs one download end to end. A StandInServer serves stored bytes, and the SyncStore from
 * TheRouter queues a request for them. The test then starts the DownloadForegroundService that was
 * requested and checks its notification. It polls the store until the task is COMPLETED, idling
 * the main looper between polls, and compares the written file with the served bytes. Last, it
 * waits until the service has stopped.
 */
package com.altavik.core.downloader.service

import app.artifact.download.DownloadRequest
import app.artifact.download.SyncStore
import app.artifact.download.TaskId
import app.artifact.download.TaskStatus
import com.therouter.TheRouter
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/** A download through the app's task store: the foreground service runs with its notification and the file gets the stand-in's bytes. */
@RunWith(RobolectricTestRunner::class)
class DownloadForegroundServiceTest {
    /**
     * One server per test instance, closed in stop.
     */
    private val server = StandInServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun downloadRunsInTheForegroundAndWritesTheFile() {
        val bytes = "report body".toByteArray()
        // This object key is what the /oss/files/u1/report.txt URL below points at.
        server.store.objects["u1/report.txt"] = bytes
        val app = RuntimeEnvironment.getApplication()
        val dir = File(app.filesDir, "downloads").path
        // The phone has free space (OkDownload checks it before it writes).
        org.robolectric.shadows.ShadowStatFs.registerStats(app.filesDir, 1_000, 1_000, 1_000)
        org.robolectric.shadows.ShadowStatFs.registerStats(dir, 1_000, 1_000, 1_000)
        val store = TheRouter.get(SyncStore::class.java)!!
        // The result is cast to TaskId, the id that loadItem polls below.
        val taskId = runBlocking { store.fetchPage(DownloadRequest("${server.baseUrl}/oss/files/u1/report.txt", dir, "report.txt")) } as TaskId

        // Robolectric records started services rather than running them, so the test builds and
        // starts the service itself from the recorded intent.
        val started = shadowOf(app).nextStartedService
        assertEquals(DownloadForegroundService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(DownloadForegroundService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        // The foreground notification carries the download title string.
        assertEquals(app.getString(com.fenvetra.tiangong.R.string.download_foreground_content_title), shadowOf(notification).contentTitle)

        // Ten-second deadline; each pass idles the main looper for 100 ms and sleeps 20 ms so the
        // download can progress.
        val until = System.currentTimeMillis() + 10_000
        var done = runBlocking { store.loadItem(taskId) }!!
        while (done.status != TaskStatus.COMPLETED) {
            check(System.currentTimeMillis() < until) { "not completed: $done" }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
            done = runBlocking { store.loadItem(taskId) }!!
        }
        assertArrayEquals(bytes, File(done.filePath).readBytes())
        // The last task done, the manager stops the service (or it stops itself, had the stop come before it started).
        val end = System.currentTimeMillis() + 5_000
        // Either stop counts: the service stopping itself, or a stop recorded on the app for the
        // same component; five-second limit.
        while (!shadowOf(service).isStoppedBySelf && shadowOf(app).nextStoppedService?.component != started.component) {
            check(System.currentTimeMillis() < end) { "service not stopped" }
            Thread.sleep(20)
        }
    }
}
