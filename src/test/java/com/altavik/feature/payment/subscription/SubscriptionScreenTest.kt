/*
 * Runs the membership page end to end through SignedInApp. It subscribes, agrees to the terms and
 * picks Alipay in the payment dialog, then reads the created order from the server store. It marks
 * that order paid through the server and reopens the "Me" tab and the subscription page to see the
 * plan. The order matters: the order must exist before markPaid can use its businessNo, and the
 * pages are opened again after markPaid so they load fresh data. A second test types a code into
 * the coupon dialog and waits for the refusal text.
 */
package com.altavik.feature.payment.subscription

import android.content.pm.PackageInfo
import android.widget.TextView
import app.start.SignedInApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The membership page offers the stand-in's plan; a subscription started there stays unpaid (the
 * stand-in's Alipay pays nothing) until the test marks its order paid, and then the membership
 * shows. A promo code that doesn't exist is refused on the page.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionScreenTest {
    /**
     * Each test gets its own signed-in app, closed after it in stop().
     */
    private val app = SignedInApp("13800000063")

    @After
    fun stop() = app.close()

    @Test
    fun aSubscriptionStaysUnpaidUntilMarkedPaid() {
        // Registers the Alipay package name so the app's package lookup finds it installed.
        shadowOf(app.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        val page = app.open("/payment/subscription")
        app.waitFor { "Subscribe" in app.texts(page) }
        println("subscription: " + app.texts(page))
        app.click(page, "Subscribe")
        app.click(app.dialog { "Agree and continue" in app.texts(it) }, "Agree and continue")
        val methods = app.dialog { "Alipay" in app.texts(it) }
        println("methods: " + app.texts(methods))
        app.click(methods, "Alipay")
        app.click(methods, "Confirm payment")
        app.waitFor { app.server.store.orders.isNotEmpty() }
        val order = app.server.store.orders.values.single()
        // "plus_month" is the product the Subscribe button ordered, and "Fail" is the unpaid
        // status the order is left with.
        assertEquals(listOf("plus_month", "Fail"), listOf(order.productId, order.payStatus))
        // The page tells that the payment did not go through.
        app.dialog { app.texts(it).any { t -> t.startsWith("The payment did not go through") } }
        // The Subscribe button must be back before the order is marked paid.
        app.waitFor { "Subscribe" in app.texts(page) }

        // Marks the order paid on the server by its businessNo; the page already shown is not
        // refreshed by this.
        app.server.markPaid(order.businessNo)
        val main = app.open("/main")
        app.click(main, "Me")
        app.waitFor { "Plus" in app.texts(main) }
        println("me: " + app.texts(main))
        // Expected expiry is thirty days after today's UTC date; LocalDate.toString gives the ISO
        // form yyyy-mm-dd that the label must end with.
        val until = java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(30)
        assertTrue(app.texts(main).any { it.startsWith("Expires on") && it.endsWith(until.toString()) })
        // Opens the subscription page again and requires the "Current plan" text there; also
        // prints the texts without changing them.
        assertTrue("Current plan" in app.texts(app.open("/payment/subscription")).also { println("subscription after: $it") })
    }

    @Test
    fun anUnknownPromoCodeIsRefused() {
        val page = app.open("/payment/subscription")
        // view() throws while the coupon button isn't inflated yet, so runCatching turns that into
        // a false and the loop keeps polling.
        app.waitFor { app.texts(page).isNotEmpty() && runCatching { app.view(page, "payment_btn_coupon") }.isSuccess }
        app.view(page, "payment_btn_coupon").performClick()
        // Takes the first dialog shown, whatever its texts.
        val dialog = app.dialog { true }
        (app.view(dialog, "input_field") as TextView).text = "SPRING2026"
        // The confirm view is enabled only after input, so this waits for the typed text to take
        // effect before clicking.
        app.waitFor { app.view(dialog, "content_frame").isEnabled }
        app.view(dialog, "content_frame").performClick()
        // The refusal is read from the dialog itself, not from the page.
        app.waitFor { "no such coupon" in app.texts(dialog) }
    }
}
