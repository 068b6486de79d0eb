/*
 * Drives the signed-in app through SignedInApp: each test opens a screen by route, polls its
 * visible texts with waitFor, clicks by text or view id, and then reads the orders that reached
 * the server's store. The purchase test registers the Alipay package first. It needs the store to
 * hold exactly one order afterwards, with the product id and pay status checked together. The
 * score detail test reads the FragmentManager of the opened activity to count the record fragments
 * that have a view.
 */
package com.altavik.feature.payment

import android.content.pm.PackageInfo
import androidx.fragment.app.FragmentActivity
import app.start.SignedInApp
import com.altavik.feature.payment.scoredetail.ScoreRecordFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The credits page lists the stand-in's packages and the user's balance; buying a package there
 * places its order, which the stand-in's Alipay leaves unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class CreditsScreenTest {
    private val app = SignedInApp("13800000053")

    @After
    fun stop() = app.close()

    @Test
    fun theCreditsPageListsThePackagesAndOrdersOne() {
        // Registers this package name with the shadow package manager, so a package lookup inside
        // the app finds it installed.
        shadowOf(app.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        val credits = app.open("/payment/credits")
        // Polls until both package labels are on screen, since the list loads asynchronously.
        app.waitFor { app.texts(credits).containsAll(listOf("100", "500")) }
        println("credits: " + app.texts(credits))
        // The first text on the page is the balance, "0" for a fresh account.
        assertEquals("0", app.texts(credits).first())

        app.click(credits, "100")
        app.view(credits, "count_text").performClick()
        val methods = app.dialog { "Alipay" in app.texts(it) }
        app.click(methods, "Alipay")
        app.click(methods, "Confirm payment")
        app.waitFor { app.server.store.orders.isNotEmpty() }
        // single() throws if the flow created more than one order, so exactly one order must
        // exist.
        val order = app.server.store.orders.values.single()
        // Product id and pay status are compared as one list, so a mismatch shows both values.
        assertEquals(listOf("credits_100", "Fail"), listOf(order.productId, order.payStatus))
    }

    @Test
    fun theScoreDetailPageShowsTheBalanceAndTheRecordPages() {
        val detail = app.open("/payment/score_detail")
        // The record pages (the score record fragments) are shown under the balance.
        app.waitFor { (detail as FragmentActivity).supportFragmentManager.fragments.count { it is ScoreRecordFragment && it.view != null } == 2 }
        println("score detail: " + app.texts(detail))
        assertEquals("0", app.texts(detail).first())
    }
}
