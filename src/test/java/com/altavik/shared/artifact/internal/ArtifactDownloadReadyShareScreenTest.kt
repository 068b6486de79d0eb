package com.altavik.shared.artifact.internal

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import app.artifact6.ArtifactReadyNotifier
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The "download ready" notification's tap hands the downloaded file to the system share sheet. */
@RunWith(RobolectricTestRunner::class)
class ArtifactDownloadReadyShareScreenTest {

    @Test
    fun theReadyNotificationSharesTheDownloadedFile() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A phone has apps that take a shared file; here one is registered for ACTION_SEND.
        val target = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(target)
        shadowOf(app.packageManager).addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND).apply { addDataType("*/*") })
        val file = File(app.filesDir, "Altavik/report.pdf").apply { parentFile!!.mkdirs(); writeText("report") }

        assertTrue(ArtifactReadyNotifier.showDownloadReadyNotification(app, file.path, "report.pdf", mapOf("file_type" to "pdf")))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        Robolectric.buildActivity(ArtifactDownloadReadyShareActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()

        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("report", app.contentResolver.openInputStream(uri)!!.bufferedReader().readText())
    }
}
