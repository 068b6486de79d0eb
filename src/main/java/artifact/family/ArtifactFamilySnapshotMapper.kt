/*
 * Converts a core ArtifactRuntimeSnapshot into an ArtifactFamilyRuntimeSnapshot by copying each
 * field under the same name. Only downloadStatusKey and contentOmittedReason are normalised on the
 * way; every other value passes through unchanged.
 */
package artifact.family

import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot

class ArtifactFamilySnapshotMapper {
    fun toFamilySnapshot(snapshot: ArtifactRuntimeSnapshot): ArtifactFamilyRuntimeSnapshot {
        // downloadStatusKey is trimmed, and a blank result becomes null, so " abc " maps to "abc"
        // and "   " maps to null. This lets readers of the family snapshot test for null alone.
        // contentOmittedReason is trimmed but never turned into null.
        return ArtifactFamilyRuntimeSnapshot(
            serverInfo = snapshot.serverInfo,
            phase = snapshot.phase,
            fileType = snapshot.fileType,
            businessType = snapshot.businessType,
            title = snapshot.title,
            fileUrl = snapshot.fileUrl,
            previewUrl = snapshot.previewUrl,
            pdfUrl = snapshot.pdfUrl,
            downloadUrl = snapshot.downloadUrl,
            zipUrl = snapshot.zipUrl,
            contentText = snapshot.contentText,
            pageUrls = snapshot.pageUrls,
            pageHtmls = snapshot.pageHtmls,
            codeBlocks = snapshot.codeBlocks,
            expectedPageCount = snapshot.expectedPageCount,
            failedPageCount = snapshot.failedPageCount,
            finalArtifactReceived = snapshot.finalArtifactReceived,
            softInterceptHit = snapshot.softInterceptHit,
            versionId = snapshot.versionId,
            downloadStatusKey = snapshot.downloadStatusKey.trim().ifBlank { null },
            actions = snapshot.actions,
            hasRetainedAggregateContent = snapshot.hasRetainedAggregateContent,
            hasAuthoritativeFinalPayload = snapshot.hasAuthoritativeFinalPayload,
            previewOnlyAggregate = snapshot.previewOnlyAggregate,
            contentOmittedReason = snapshot.contentOmittedReason.trim(),
        )
    }
}
