/*
 * Checks ArtifactDownloadPolicy on legacy open requests. buildArtifactKey turns a request into a
 * version-detail key with trimmed values. In the cases below, isSupportedDownload is true only for
 * a known output type that carries no usable source of its own, so the file must be fetched by
 * that key.
 */
package app.artifact6

import app.artifact7.ArtifactVersionDetailRequest
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactLegacyDetailIdentityProvenance
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactRef
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ArtifactDownloadPolicyTest {
    /**
     * Builds a shared legacy request from the chat-v1 creation products. The padded artifact id
     * tests trimming, and fileUrl and pages default to empty, so a case has no source unless it
     * passes one.
     */
    private fun request(outputType: String, fileUrl: String = "", pages: List<String> = emptyList()) = ArtifactOpenRequest(
        mode = ArtifactEntryMode.Legacy,
        ref = ArtifactRef(
            artifactId = " a ", outputId = "o", outputType = outputType, fileUrl = fileUrl,
            legacyDetailIdentityProvenance = ArtifactLegacyDetailIdentityProvenance.ChatV1CreationProjectProducts,
        ),
        isShare = true,
        pptPageUrls = pages,
    )

    @Test
    fun legacyCreationWithoutASourceIsFetchedByVersionKey() {
        val convert = request(" GEN_DOC_CONVERT ")
        // The ids and the type are trimmed, but the type keeps its case. The empty fileUrl and
        // isShare true pass through into the key.
        assertEquals(ArtifactVersionDetailRequest("a", "o", "GEN_DOC_CONVERT", "", true), ArtifactDownloadPolicy.buildArtifactKey(convert))
        // The same request in ChatV2 mode gives no key.
        assertNull(ArtifactDownloadPolicy.buildArtifactKey(convert.copy(mode = ArtifactEntryMode.ChatV2)))
        // An mp4 output is not a downloadable type, even with no source.
        assertFalse(ArtifactDownloadPolicy.isSupportedDownload(request("mp4")))
    }

    @Test
    fun sourcesThatCountDependOnTheType() {
        // A converted document needs a PDF; a Word file is no source.
        assertTrue(ArtifactDownloadPolicy.isSupportedDownload(request("gen_doc_convert", "https://x/a.docx")))
        // A PDF link counts as a source despite the upper-case extension, the query and the
        // fragment, so nothing is fetched.
        assertFalse(ArtifactDownloadPolicy.isSupportedDownload(request("gen_doc_convert", "https://x/a.PDF?v=1#p")))
        // A rooted path counts even where URI parsing fails.
        assertFalse(ArtifactDownloadPolicy.isSupportedDownload(request("gen_doc", "/sdcard/a b.pdf")))
        // Blank page URLs are no PPT pages.
        assertTrue(ArtifactDownloadPolicy.isSupportedDownload(request("gen_ppt", pages = listOf(" ", ""))))
        // One non-blank page URL is enough to count as a source.
        assertFalse(ArtifactDownloadPolicy.isSupportedDownload(request("gen_ppt", pages = listOf("https://p/1"))))
    }
}
