package com.altavik.feature.mine

import android.widget.ImageView
import app.avatar.ResIdsDrawable
import app.membership.FeedState
import app.start.SignedInApp
import com.therouter.TheRouter
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Order

/**
 * Settings' "Edit profile" row opens the profile, which shows the account's nickname from the server; the Me tab
 * keeps the user's avatar once the membership shows.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    private val app = SignedInApp("13800000054")

    @After
    fun stop() = app.close()

    @Test
    fun theProfileShowsTheServersNickname() {
        val nickname = app.server.store.users.values.single().nickname
        val settings = app.open("/setting")
        app.click(settings, "Edit profile")
        val profile = app.next()
        assertTrue(profile is ProfileActivity)
        runCatching { app.waitFor { nickname in app.texts(profile) } }
        println("profile: " + app.texts(profile))
        assertTrue(nickname in app.texts(profile))
    }

    @Test
    fun theMeTabKeepsTheAvatarOnceTheMembershipShows() {
        val main = app.open("/main")
        app.click(main, "Me")
        runCatching { app.waitFor(1_000) { false } }
        // The user pays while the tab shows; the membership comes after the avatar.
        app.server.store.orders["order_plus"] = Order("order_plus", app.server.store.users.values.single().id, "plus_month")
        app.server.markPaid("order_plus")
        TheRouter.get(FeedState::class.java)!!.refresh()
        app.waitFor { runCatching { app.view(main, "member_center_badge") }.isSuccess }
        val tier = main.getDrawable(ResIdsDrawable.img_plus)!!.constantState
        assertNotEquals(tier, (app.view(main, "member_center_avatar") as ImageView).drawable?.constantState)
    }
}
