/*
 * Inflates MemberCenterBinding under the app theme in Robolectric and touches one view in each
 * included section, to show the binding reaches them.
 */
package app.ui.binding5

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import com.altavik.feature.mine.widget.MemberInfoCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The profile tab's page (member_center_layout) inflates and binds, sections included. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MemberCenterBindingTest {
    @Test
    fun profilePageInflatesWithItsSections() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), common.R.style.Theme_Altavik)
        // No parent is given, so the layout inflates detached.
        val binding = MemberCenterBinding.inflate(LayoutInflater.from(context), null, false)

        // The member card comes out as the custom MemberInfoCardView.
        assertTrue(binding.memberCard is MemberInfoCardView)
        // Writing and then reading back the label text and the progress shows the nested bindings
        // hold live views.
        binding.itemSix.labelView.text = "Scheduled tasks"
        assertEquals("Scheduled tasks", binding.itemSix.labelView.text.toString())
        binding.progressSection.progressBar.progress = 40
        assertEquals(40, binding.progressSection.progressBar.progress)
        assertEquals(View.VISIBLE, binding.headerSection.root.visibility)
    }
}
