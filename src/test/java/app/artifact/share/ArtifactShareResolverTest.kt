/*
 * Tests ArtifactShareResolver, which turns an ArtifactOpenRequest and an optional URL into a share
 * action. Office files with a version id share by version, websites share their URL, and images
 * are downloaded first. A missing file id, streaming, a non-http URL or a video file type gives
 * None, or false from canShare.
 */
package app.artifact.share

import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ArtifactShareResolverTest {
    /**
     * Builds a ChatV2 open request whose origin has project "p1" and skill "s1", which the share
     * request later copies.
     */
    private fun open(ref: ArtifactRef, streaming: Boolean = false) = ArtifactOpenRequest(
        mode = ArtifactEntryMode.ChatV2,
        ref = ref,
        origin = ArtifactOrigin(projectId = "p1", skillId = "s1"),
        isStreaming = streaming,
    )

    @Test
    fun officeFilesShareByVersionWebsitesByLinkImagesByDownload() {
        val doc = ArtifactShareResolver.resolveShareAction(open(ArtifactRef(artifactId = "a1", fileId = "f1", fileType = "gen_doc", title = "Plan")))
        val request = (doc as ArtifactShareAction.Share).request
        // fileId becomes artifactVersionId, and the origin's skillId becomes officeId.
        assertEquals(listOf("a1", "f1", "Plan", "p1", "s1"), listOf(request.artifactId, request.artifactVersionId, request.title, request.projectId, request.officeId))
        // Without a fileId there is no version to share, so a gen_ppt ref gives None.
        assertEquals(ArtifactShareAction.None, ArtifactShareResolver.resolveShareAction(open(ArtifactRef(artifactId = "a1", fileType = "gen_ppt"))))
        // Even a complete doc ref gives None while it is still streaming.
        assertEquals(ArtifactShareAction.None, ArtifactShareResolver.resolveShareAction(open(ArtifactRef(artifactId = "a1", fileId = "f1", fileType = "gen_doc"), streaming = true)))

        // The website URL is trimmed of the spaces around it.
        val site = ArtifactShareResolver.resolveShareAction(open(ArtifactRef(outputType = "website")), " https://x.test/s ")
        assertEquals("https://x.test/s", (site as ArtifactShareAction.WebsiteShare).request.url)
        assertTrue(!ArtifactShareResolver.canShare(open(ArtifactRef(outputType = "website")), "ftp://x.test"))

        val image = ArtifactShareResolver.resolveShareAction(open(ArtifactRef(artifactId = "a2", mimeType = "image/png", downloadUrl = "https://x.test/i.png")))
        val download = (image as ArtifactShareAction.Download).request
        // An image with a download URL is downloaded and shared after it is saved to the gallery,
        // with its artifact id kept for tracking.
        assertEquals(ArtifactDownloadReadyAction.ShareAfterGallerySave, download.readyAction)
        assertEquals("a2", download.resultShareTrackingContext?.artifactsId)
        // The mp4 file type wins over the image MIME type, so this ref gives None.
        assertEquals(ArtifactShareAction.None, ArtifactShareResolver.resolveShareAction(open(ArtifactRef(fileType = "mp4", mimeType = "image/png", fileUrl = "https://x.test/v"))))
    }
}
