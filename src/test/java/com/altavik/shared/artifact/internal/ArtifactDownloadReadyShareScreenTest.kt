/*
 * Exercises the download-ready path directly. ArtifactReadyNotifier posts a notification whose
 * content intent starts ArtifactDownloadReadyShareActivity, which must start a chooser over an
 * ACTION_SEND of the file. The second test builds a share download request with
 * ArtifactShareResolver and writes the file with ArtifactFileWriter under that request's tracking
 * context. It then fires the chooser's result sender with a chosen component and reads the
 * analytics event collected by an in-test sink. SignedInApp.useApp runs on the Robolectric
 * application before each test.
 */
package com.altavik.shared.artifact.internal

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.net.Uri
import android.os.Looper
import analytics3.AnalyticsConfig
import analytics3.AnalyticsEvent
import analytics3.AnalyticsFacade
import analytics3.AnalyticsSink
import analytics3.DestinationType
import analytics3.Flavor
import app.artifact.share.ArtifactShareAction
import app.artifact.share.ArtifactShareResolver
import app.artifact6.ArtifactReadyNotifier
import app.start.SignedInApp
import com.altavik.shared.artifact.internal.download.ArtifactFileWriter
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The "download ready" notification's tap hands the downloaded file to the system share sheet; the
 * target that the user picks in the sheet of a shared image is tracked.
 */
@RunWith(RobolectricTestRunner::class)
class ArtifactDownloadReadyShareScreenTest {

    /**
     * Runs before every test and hands the Robolectric application to SignedInApp.useApp.
     */
    @Before
    fun useApp() = SignedInApp.useApp(RuntimeEnvironment.getApplication())

    @Test
    fun theReadyNotificationSharesTheDownloadedFile() {
        val app = RuntimeEnvironment.getApplication()
        // Granted so the notifier can post; single() below then requires exactly one notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A phone has apps that take a shared file; here one is registered for ACTION_SEND.
        val target = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(target)
        shadowOf(app.packageManager).addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND).apply { addDataType("*/*") })
        // The file sits under filesDir/Altavik, and its content is read back through the shared
        // uri at the end.
        val file = File(app.filesDir, "Altavik/report.pdf").apply { parentFile!!.mkdirs(); writeText("report") }

        assertTrue(ArtifactReadyNotifier.showDownloadReadyNotification(app, file.path, "report.pdf", mapOf("file_type" to "pdf")))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Replays the tap by building the activity from the notification's saved content intent.
        Robolectric.buildActivity(ArtifactDownloadReadyShareActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()

        // The share activity must start a chooser, not the send intent itself.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The uri handed to the chooser must open through the content resolver and yield the
        // file's bytes.
        assertEquals("report", app.contentResolver.openInputStream(uri)!!.bufferedReader().readText())
    }

    @Test
    fun theTargetChosenForASharedImageIsTracked() {
        val app = RuntimeEnvironment.getApplication()
        val sent = mutableListOf<AnalyticsEvent>()
        // Starts AnalyticsFacade with a single sink that appends every sent event to sent.
        AnalyticsFacade.start(AnalyticsConfig(Flavor.CN, app.packageName, "1.0", "test"), listOf(object : AnalyticsSink {
            override fun start(config: AnalyticsConfig) {}
            override fun destinationType() = DestinationType.DEFAULT
            override fun send(event: AnalyticsEvent) { sent += event }
        }))
        // Registers an activity that accepts ACTION_SEND of any type, so it can be reported as the
        // chosen target.
        val target = ComponentName("com.twitter.android", "com.twitter.android.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(target)
        shadowOf(app.packageManager).addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND).apply { addDataType("*/*") })
        val file = File(app.filesDir, "Altavik/photo.png").apply { parentFile!!.mkdirs(); writeText("png") }
        // Sharing an image artifact downloads it with the result share's tracking ...
        val open = ArtifactOpenRequest(
            mode = ArtifactEntryMode.ChatV2,
            ref = ArtifactRef(artifactId = "a2", mimeType = "image/png", downloadUrl = "https://x.test/photo.png"),
            origin = ArtifactOrigin(projectId = "p1", skillId = "s1"),
        )
        // The cast throws if the resolver returns anything other than a Download action for this
        // image request.
        val request = (ArtifactShareResolver.resolveShareAction(open) as ArtifactShareAction.Download).request
        // ... and, once saved, the ready handler hands the file to the share sheet with it.
        assertEquals(ArtifactFileWriter.WriteResult.SUCCESS, ArtifactFileWriter.writeFile(app, file.path, "photo.png", request.resultShareTrackingContext))
        @Suppress("DEPRECATION")
        val sender = shadowOf(app).nextStartedActivity.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)!!

        // The system tells the app which target the user picked.
        sender.sendIntent(app, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, target), null, null)
        // Idles the main looper so whatever the sent intent triggers has run before the events are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val event = sent.single { it.name == "share_menu_sharing_method_click" }
        // event_info arrives as a JSON string, so its fields are parsed rather than compared as
        // text.
        val info = Json.parseToJsonElement(event.params["event_info"] as String).jsonObject
        // sharing_method is expected to be x for this target's package. project_id, artifacts_id
        // and office_id must come from the request's projectId, artifactId and skillId.
        assertEquals(listOf("x", "p1", "a2", "s1"), listOf("sharing_method", "project_id", "artifacts_id", "office_id").map { info[it]!!.jsonPrimitive.content })
    }
}
