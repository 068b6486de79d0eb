/*
 * Checks that PosterViewHolder blocks save-to-drive while the bound AnswerEvent has
 * isSaveToDriveLoading set. After a later bind clears that flag, a tap passes the bound event to
 * the save callback. Only the save callback records anything; the others do nothing, and the last
 * returns its input.
 */
package chat.ui

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.ui.binding8.MediaPreviewBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PosterViewHolderTest {
    @Test
    fun aPosterBeingSavedIgnoresSaveTapsUntilTheSaveEnds() {
        val context = RuntimeEnvironment.getApplication()
        // The layout inflates against a FrameLayout parent without attaching to it, so it gets
        // that parent's layout params.
        val binding = MediaPreviewBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)
        val saved = mutableListOf<ChatEvents.AnswerEvent>()
        val holder = PosterViewHolder(binding, {}, {}, {}, {}, {}, { saved += it }, {}, { it })
        // A finalized poster with a preview URL and size; with it bound, the actions row is
        // visible.
        val poster = ChatV2ArtifactRenderModel(
            strategyType = ArtifactKind.Poster,
            lineageKey = "poster",
            renderKey = "poster-1",
            phase = ArtifactStatus.Finalized,
            previewUrl = "https://img.example/poster.png",
            width = 800,
            height = 600,
        )
        val saving = ChatEvents.AnswerEvent("q", "r", "k", v2ArtifactRenderModel = poster, isSaveToDriveLoading = true)

        holder.bind(saving)
        // The tap during the save is ignored: the button is disabled and nothing reaches saved.
        binding.projectDetailPosterSaveToDrive.performClick()
        assertFalse(binding.projectDetailPosterSaveToDrive.isEnabled)
        assertEquals(View.VISIBLE, binding.projectDetailPosterSaveToDriveLoading.visibility)
        assertEquals(View.VISIBLE, binding.projectDetailPosterActions.visibility)
        assertEquals(emptyList<ChatEvents.AnswerEvent>(), saved)

        val done = saving.copy(isSaveToDriveLoading = false)
        // Rebinding the copy with loading cleared re-enables saving, and the next tap passes that
        // copy.
        holder.bind(done)
        binding.projectDetailPosterSaveToDrive.performClick()
        assertEquals(listOf(done), saved)
    }
}
