/*
 * Pins down how ArtifactShareSupportPolicy.resolve picks a share target from the file type, output
 * type, streaming flag, task status and share URL, and that isSupported rejects an unrelated type
 * like "png".
 */
package com.cybetor.core.models.artifact

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ArtifactShareSupportPolicyTest {
    @Test
    fun shareTargetFollowsTypeStateAndShareUrl() {
        // With a blank fileType, the upper-case outputType "GEN_PPT" alone still yields
        // ArtifactLink.
        assertEquals(ArtifactShareSupportKind.ArtifactLink, ArtifactShareSupportPolicy.resolve(fileType = " ", outputType = "GEN_PPT"))
        assertEquals(ArtifactShareSupportKind.ArtifactLink, ArtifactShareSupportPolicy.resolve("gen_doc", taskStatus = null))
        assertEquals(ArtifactShareSupportKind.Unsupported, ArtifactShareSupportPolicy.resolve("gen_doc", isStreaming = true))
        assertEquals(ArtifactShareSupportKind.Unsupported, ArtifactShareSupportPolicy.resolve("gen_doc", taskStatus = false))
        // A website type with a padded, non-blank shareUrl gives DirectUrl, while the blank
        // shareUrl on the next line gives Unsupported.
        assertEquals(ArtifactShareSupportKind.DirectUrl, ArtifactShareSupportPolicy.resolve("Website_Url", shareUrl = " https://a "))
        assertEquals(ArtifactShareSupportKind.Unsupported, ArtifactShareSupportPolicy.resolve("website", shareUrl = " "))
        assertFalse(ArtifactShareSupportPolicy.isSupported("png"))
    }
}
