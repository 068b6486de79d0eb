/*
 * Screen tests against the test server from SignedInScreens. The config screen reads the memory
 * record keyed by the user id and claw_conf, and the memory screen reads and deletes the user's
 * MEMORY.md record. Each test seeds the store, opens a route, waits for views or fragments,
 * clicks, and then checks the store. Saving is gated on membership: a free account gets the
 * subscription sheet and keeps the stored name, while a paid plus_month order lets the edited name
 * reach the server and the screen finish.
 */
package com.altavik.feature.evvaren

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.features.SignedInScreens
import com.altavik.feature.payment.subscription.SubscriptionSheetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Order
import server.obj
import server.str

/** The EvvaRen screens: its profile (a PLUS membership's to save) and the memory it keeps of the user. */
@RunWith(RobolectricTestRunner::class)
class EvvaRenScreensTest : SignedInScreens() {

    /**
     * Seeds the stored profile and waits until the nickname field shows it, using runCatching
     * because the view may not exist yet. It then edits the name so a save has a change to send.
     */
    private fun openConfig(): FragmentActivity {
        server.store.kind("memory")["$userId:claw_conf"] = obj("name" to "Juniper", "identity" to "A gardener")
        val config = open("/evvaren/config") as FragmentActivity
        waitFor { runCatching { (view(config, "evvaren_nickname_input") as TextView).text.toString() == "Juniper" }.getOrDefault(false) }
        val name = view(config, "evvaren_nickname_input") as TextView
        name.text = "Juniper Two"
        return config
    }

    @Test
    fun aFreeUsersSaveOpensTheSubscriptionWallAndSavesNothing() {
        val config = openConfig()
        // Waits for the read-only group before saving, so the click lands on a screen that has
        // finished loading.
        waitFor { runCatching { view(config, "evvaren_computer_readonly_group") }.isSuccess }
        click(view(config, "evvaren_btn_save"))
        waitFor { config.supportFragmentManager.fragments.any { it is SubscriptionSheetFragment } }
        assertEquals("Juniper", server.store.kind("memory")["$userId:claw_conf"].str("name"))
    }

    @Test
    fun aPlusMembersSaveReachesTheServer() {
        // The order is stored and marked paid before the screen opens, so the account is a member
        // when the screen loads.
        server.store.orders["order_plus"] = Order("order_plus", userId, "plus_month")
        server.markPaid("order_plus")
        val config = openConfig()
        // Waits for the dedicated-only view instead of the read-only group before saving.
        waitFor { runCatching { view(config, "evvaren_computer_dedicated_only") }.isSuccess }
        click(view(config, "evvaren_btn_save"))
        // A successful save finishes the activity, and only after that is the stored name checked.
        waitFor { config.isFinishing }
        assertEquals("Juniper Two", server.store.kind("memory")["$userId:claw_conf"].str("name"))
    }

    @Test
    fun showsTheMemoryAndDeletesIt() {
        server.store.kind("memory")["$userId:MEMORY.md"] = obj("text" to "- Likes green tea\n")
        val memory = open("/evvaren/memory")
        shows(memory, "Likes green tea")
        // The message lists every text on screen, so a failure shows what was loaded instead.
        assertFalse(texts(memory).toString(), "Could not load memory" in texts(memory))
        // Deleting takes three steps: the button opens a menu, the menu item opens a confirming
        // dialog, and the dialog's own button deletes.
        click(view(memory, "composer_link_button"))
        click(menu(), "Delete memory")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        click(dialog, "Delete memory")
        // Waits for the record to leave the store and for the toast, then checks that the old text
        // is gone from the screen.
        waitFor { server.store.kind("memory")["$userId:MEMORY.md"] == null }
        waitFor { ShadowToast.getTextOfLatestToast() == "Memory deleted" }
        assertFalse(texts(memory).any { "Likes green tea" in it })
    }
}
