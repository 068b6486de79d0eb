/*
 * Sets the server's limit status to 0, then checks that opening the main screen is followed by the
 * region notice activity showing one text.
 */
package com.altavik.feature.main.limit

import app.start.SignedInApp
import com.altavik.feature.main.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Where get_visit_info doesn't let the user in, the home screen gives way to the region notice. */
@RunWith(RobolectricTestRunner::class)
class AppLimitScreenTest {
    private val app = SignedInApp("13800000062")

    @After
    fun stop() = app.close()

    @Test
    fun aLimitedRegionShowsTheNotice() {
        // Status 0 is the value that bars the user in this test.
        app.server.store.limitStatus = 0
        val main = app.open("/main")
        assertTrue(main is MainActivity)
        val limit = app.next()
        assertTrue(limit is AppLimitActivity)
        // Prints the texts so that a failure shows what the notice held.
        println("limit: " + app.texts(limit))
        assertTrue(app.texts(limit).single().contains("not available in your region"))
    }
}
