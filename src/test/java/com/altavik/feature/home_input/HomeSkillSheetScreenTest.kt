/*
 * Screen tests for the skill picker opened from the home input. Skill records seeded on the test
 * server appear in the sheet, and tapping one puts its name on the home input. A marketplace skill
 * from another owner is also added to the user's relations when tapped. The sheet sits inside
 * nested fragments, so the helpers walk the fragment tree and wait until each piece has a view.
 */
package com.altavik.feature.home_input

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.common.ids.ResourceIds
import app.features.SignedInScreens
import chat.session.CreateProjectTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.obj

/** The home input's skill sheet: the user's skills from the stand-in, and a pick that lands on the home's input. */
@RunWith(RobolectricTestRunner::class)
class HomeSkillSheetScreenTest : SignedInScreens() {

    /**
     * Returns the fragment and then, depth first, every fragment nested under it. The input
     * fragment can sit inside another fragment's child manager.
     */
    private fun fragments(fragment: Fragment): List<Fragment> = listOf(fragment) + fragment.childFragmentManager.fragments.flatMap { fragments(it) }

    /**
     * Tapping the hint brings up the input fragment. Once that fragment has a view, its picker is
     * opened directly and the sheet is found by tag in its child manager. The sheet's root view is
     * returned so its content can be searched.
     */
    private fun openSkillSheet(main: FragmentActivity): android.view.View {
        waitFor { runCatching { view(main, "agent_arc_input_hint") }.isSuccess }
        click(view(main, "agent_arc_input_hint"))
        var input: HomeInputFragment? = null
        // The also block keeps the fragment found on each pass for use after the wait, and the
        // wait ends only once that fragment has a view.
        waitFor { main.supportFragmentManager.fragments.flatMap { fragments(it) }.firstNotNullOfOrNull { it as? HomeInputFragment }.also { input = it }?.view != null }
        input!!.openSkillPicker()
        var sheet: android.view.View? = null
        waitFor { input!!.childFragmentManager.findFragmentByTag("HomeSkillBottomSheet")?.view?.also { sheet = it.rootView } != null }
        return sheet!!
    }

    @Test
    fun aPickedSkillLandsOnTheHomeInput() {
        // Seeds a skill owned by the signed-in user and marked as added.
        server.store.kind("skill")["skill_1"] = obj(
            "skill_id" to "skill_1", "skill_key" to "trip-planner", "name" to "Trip planner", "description" to "Plans trips",
            "is_added" to true, "add_type" to 2, "owner_id" to userId, "updated" to 1L,
        )
        val main = open("/main") as FragmentActivity
        val sheet = openSkillSheet(main)
        shows(sheet, "Trip planner")
        click(sheet, "Trip planner")
        shows(main, "Trip planner")
    }

    @Test
    fun aMarketplaceSkillTappedIsAddedAndLandsOnTheHomeInput() {
        // The owner id of userId + 1 belongs to a different account, and the skill is public, so
        // it is reached under Marketplace.
        server.store.kind("skill")["skill_2"] = obj(
            "skill_id" to "skill_2", "skill_key" to "packing-list", "name" to "Packing list", "description" to "Lists what to pack",
            "is_public" to true, "owner_id" to userId + 1, "updated" to 1L,
        )
        val main = open("/main") as FragmentActivity
        val sheet = openSkillSheet(main)
        click(sheet, "Marketplace")
        shows(sheet, "Packing list")
        click(sheet, "Packing list")
        shows(view(main, "agent_arc_input_dock"), "Packing list")
        // Tapping a marketplace skill must also create the relation keyed by user id and skill id.
        assertEquals(true, server.store.kind("skill_relation").containsKey("$userId:skill_2"))
    }

    @Test
    fun aFailedSendWithoutMessageIsTrackedWithTheCommonErrorText() {
        // With a null message, the resolver falls back to the text of the common error resource.
        assertEquals("Something went wrong. Please try again later.", CreateProjectTracker.resolveErrorMessage(null, ResourceIds.commonError))
    }
}
