package com.altavik.feature.project_detail.chatv2

import android.content.Intent
import android.os.Looper
import app.ui.binding8.ProfileBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The chat v2 project page runs its view model's collectors while it is started. */
@RunWith(RobolectricTestRunner::class)
class ProjectDetailActivityTest {
    @Test
    fun theViewModelsStateReachesTheTopBar() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity::class.java)
            .putExtra("project_name", "Trip plan")
        val activity = Robolectric.buildActivity(ProjectDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Trip plan", ProfileBinding.bind(activity.binding.projectDetailTopBar).subtitleText.text.toString())
    }
}
