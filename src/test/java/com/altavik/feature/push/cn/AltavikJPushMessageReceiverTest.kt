package com.altavik.feature.push.cn

import app.core.AppComponents
import app.start.SignedInApp
import cn.jpush.android.api.NotificationMessage
import com.altavik.feature.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The push SDK's callbacks: a registration id reaches the server; a tapped notification opens the app and then its link. */
@RunWith(RobolectricTestRunner::class)
class AltavikJPushMessageReceiverTest {
    private val app = SignedInApp("13800000071")
    private val receiver = AltavikJPushMessageReceiver()

    @After
    fun stop() = app.close()

    @Test
    fun registrationIdIsUploaded() {
        receiver.onRegister(app.app, "jp-reg-71")
        val tokens = app.server.store.kind("push_token")
        app.waitFor { tokens.isNotEmpty() }
        assertTrue(tokens.values.single().toString(), "jp-reg-71" in tokens.values.single().toString())
    }

    @Test
    fun tappedNotificationOpensTheAppThenItsLink() {
        // The deep-link state lives as long as the process; for this new app it is not ready yet.
        AppComponents.repository.javaClass.getDeclaredField("isReady").apply { isAccessible = true }.setBoolean(AppComponents.repository, false)
        receiver.onNotifyMessageOpened(app.app, NotificationMessage().apply {
            msgId = "m-71"
            notificationType = 1
            notificationExtras = """{"url":"altavik://app.example/scheduled_task_detail?job_id=job-71"}"""
        })
        val launcher = app.next()
        assertEquals(app.app.packageManager.getLaunchIntentForPackage(app.app.packageName)!!.component, launcher.componentName)
        app.click(app.dialog { "Agree" in app.texts(it) }, "Agree")
        assertTrue(app.next() is MainActivity)
        app.waitFor { generateSequence { shadowOf(app.app).nextStartedActivity }.any { it.getStringExtra("job_id") == "job-71" } }
    }
}
