package com.fenvetra.tiangong.wxapi

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import app.start.SignedInApp
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * WeChat Pay: the credits page hands its order to WeChat, and WeChat's answer comes back through
 * WXPayEntryActivity to the waiting payment. WeChat saying "paid" pays nothing: the app asks the
 * stand-in, which answers the order unpaid, and the page tells so.
 */
@RunWith(RobolectricTestRunner::class)
class WXPayEntryActivityTest {
    private val app = SignedInApp("13800000091")

    @After
    fun stop() = app.close()

    @Test
    fun weChatsPaidAnswerIsCheckedAndTheOrderStaysUnpaid() {
        // WeChat as the SDK finds it installed: its signature, and its pay entry in its metadata.
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(app.app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry") }
            }
        })
        val credits = app.open("/payment/credits")
        app.waitFor { "100" in app.texts(credits) }
        app.click(credits, "100")
        app.view(credits, "count_text").performClick()
        val methods = app.dialog { "WeChat Pay" in app.texts(it) }
        app.click(methods, "WeChat Pay")
        app.click(methods, "Confirm payment")
        var toWeChat: Intent? = null
        app.waitFor { shadowOf(app.app).nextStartedActivity?.also { toWeChat = it } != null }
        assertEquals("com.tencent.mm", toWeChat!!.component!!.packageName)

        // WeChat answers as it does: the response's bundle sent to the app's pay entry.
        val answer = Bundle().also { PayResp().apply { errCode = 0; prepayId = toWeChat!!.getStringExtra("_wxapi_payreq_prepayid") }.toBundle(it) }
        MMessageActV2.send(app.app, MMessageActV2.Args().apply {
            targetPkgName = app.app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            bundle = answer
        })
        val intent = shadowOf(app.app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get().isFinishing)

        app.dialog { app.texts(it).any { t -> t.startsWith("The payment did not go through") } }
        assertEquals("Fail", app.server.store.orders.values.single().payStatus)
    }
}
