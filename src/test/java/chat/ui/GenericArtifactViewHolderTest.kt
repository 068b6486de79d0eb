/*
 * Binds one GenericArtifactViewHolder three times with variants of one AnswerEvent, and after each
 * bind checks the share button, badge, lock, actions and download views. Only the lambda that
 * appends to shared records anything. The others do nothing, except the last, which always returns
 * true. Each bind starts from the original row or a copy of it, so the cases do not build on each
 * other's model changes.
 */
package chat.ui

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.timeline.ModelIconState
import app.ui.binding8.ArtifactPreviewBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The feed's artifact card: a published website shares, a paywalled card offers nothing, a running download is disabled. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GenericArtifactViewHolderTest {
    @Test
    fun cardOffersWhatItsStateAllows() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), common.R.style.Theme_Altavik)
        val binding = ArtifactPreviewBinding.inflate(LayoutInflater.from(context), null, false)
        // Receives the event passed when the share button is clicked.
        val shared = ArrayList<ChatEvents.AnswerEvent>()
        val holder = GenericArtifactViewHolder(binding, {}, {}, {}, {}, {}, {}, { shared += it }, {}, { true })
        val site = ChatV2ArtifactRenderModel(ArtifactKind.File, "l", "r", ArtifactStatus.Finalized, title = "Site", fileType = "website")
        // The publish status is resolved with a URL; with it, the website card shows share and the
        // "Published" badge.
        val row = ChatEvents.AnswerEvent("q", "r", "k", v2ArtifactRenderModel = site, publishStatus = ModelIconState.Resolved(true, "https://s.example"))

        holder.bind(row)
        assertEquals(View.VISIBLE, binding.shareButton.visibility)
        assertEquals("Published", binding.projectDetailArtifactPublishBadgeText.text.toString())
        // Share hands the bound row itself to the callback.
        binding.shareButton.performClick()
        assertEquals(listOf(row), shared)

        // Switching to a doc with softInterceptHit set hides the actions and share and shows the
        // lock.
        holder.bind(row.copy(v2ArtifactRenderModel = site.copy(strategyType = ArtifactKind.Doc, fileType = "doc", softInterceptHit = true)))
        assertEquals(View.GONE, binding.actionsLayout.visibility)
        assertEquals(View.GONE, binding.shareButton.visibility)
        assertEquals(View.VISIBLE, binding.projectDetailArtifactLock.visibility)

        // Back to the website model with a download running: the download button is disabled,
        // reads "Downloading" and shows its spinner.
        holder.bind(row.copy(isDownloadLoading = true))
        assertFalse(binding.projectDetailArtifactDownload.isEnabled)
        assertEquals("Downloading", binding.projectDetailArtifactDownloadText.text.toString())
        assertEquals(View.VISIBLE, binding.projectDetailArtifactDownloadLoading.visibility)
    }
}
