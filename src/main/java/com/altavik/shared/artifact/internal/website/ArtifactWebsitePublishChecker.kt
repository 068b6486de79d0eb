/*
 * Decides whether a website artifact still needs publishing, is already published, or needs an
 * update, by comparing an artifact reference or publish input with stored publish info. It also
 * builds that publish info from a session detail response: findSessionDetail picks the website
 * entry, then a version with the published version number supplies the file and version ids. The
 * object holds no state, so calls can come in any order.
 */
package com.altavik.shared.artifact.internal.website

import app.artifact2.ArtifactFamilyWebsitePublishInput
import app.publish.website.ArtifactWebsitePublishInfo
import app.publish.website.PublishState
import com.cybetor.core.models.artifact.ArtifactRef

object ArtifactWebsitePublishChecker {

    /**
     * Trimmed and compared case-insensitively, so " Website " also counts.
     */
    fun isWebsiteFile(ref: ArtifactRef): Boolean =
        ref.fileType.trim().equals("website", ignoreCase = true)

    fun resolvePublishState(
        ref: ArtifactRef, publishInfo: ArtifactWebsitePublishInfo?
    ): PublishState {
        // `!= true` sends both null info and an unpublished record to Publish.
        if (publishInfo?.isPublishedWithDomain != true)
            return PublishState.Publish

        return if (matchesPublishInfo(ref, publishInfo)) {
            PublishState.Published
        } else {
            PublishState.Update
        }
    }

    /**
     * Same decision as resolvePublishState, but for a publish input, using matchesInput.
     */
    fun resolveInputState(
        input: ArtifactFamilyWebsitePublishInput,
        publishInfo: ArtifactWebsitePublishInfo?
    ): PublishState {
        if (publishInfo?.isPublishedWithDomain != true) {
            return PublishState.Publish
        }
        return if (matchesInput(input, publishInfo)) {
            PublishState.Published
        } else {
            PublishState.Update
        }
    }

    /**
     * Returns null when no session detail fits the scope. If the detail has no websiteMeta, it
     * returns minimal info with only session, auth, website id and the resolved flag.
     */
    fun buildPublishInfo(
        scope: ArtifactWebsiteScope,
        detail: ArtifactWebsiteSessionDetail,
        authStatus: ShareScope,
        fallbackFileId: String,
        targetVersionId: String,
    ): ArtifactWebsitePublishInfo? {
        val targetSessionDetail = findSessionDetail(detail, scope, targetVersionId) ?: return null
        // A blank id on the detail falls back to the scope's websiteId, which may be null.
        val sessionDetailId = targetSessionDetail.websiteId.trim().ifEmpty { scope.websiteId }
        val publishMeta = targetSessionDetail.websiteMeta ?: return ArtifactWebsitePublishInfo(
            sessionId = scope.sessionId,
            authStatus = authStatus,
            isRemoteResolved = true,
            websiteId = sessionDetailId,
        )
        val publishVersionNum = publishMeta.publishVersionNumber()
        // A version matches on version number alone when either side lacks a website id. For
        // example, with publish version 3 and detail id "w1", a version 3 tagged "" or "w1"
        // matches, but one tagged "w2" does not.
        val matchedVersion = publishVersionNum?.let { targetPublishVersion ->
            val targetSessionDetailId = sessionDetailId.orEmpty()
            targetSessionDetail.versionList.firstOrNull { version ->
                val versionSessionId = version.websiteId.trim()
                version.versionNumber() == targetPublishVersion && (
                        versionSessionId.isEmpty()
                                || sessionDetailId == null
                                || versionSessionId == targetSessionDetailId
                        )
            }
        }
        // Without a matched version, the file id is the trimmed fallback and the version id is
        // empty.
        return ArtifactWebsitePublishInfo(
            sessionId = scope.sessionId,
            publishFileId = matchedVersion?.outputId ?: fallbackFileId.trim(),
            publishVersionId = matchedVersion?.versionId.orEmpty(),
            publishVersion = publishVersionNum,
            publishStatus = PublishStatus.fromCode(publishMeta.publishStatus),
            subDomain = publishMeta.subDomain,
            publishDomain = publishMeta.publishDomain,
            showPubUrl = if (publishMeta.showPubUrl.isNullOrBlank()) {
                publishMeta.showPreviewUrl
            } else {
                publishMeta.showPubUrl
            },
            authStatus = authStatus,
            hiddenWatermark = BadgeVisibility.fromCode(publishMeta.hiddenWatermark),
            isRemoteResolved = true,
            websiteId = sessionDetailId,
        )
    }

    private fun findSessionDetail(
        detail: ArtifactWebsiteSessionDetail,
        scope: ArtifactWebsiteScope,
        versionId: String,
    ): ArtifactWebsiteSessionDetail? {
        val targetSessionId = scope.websiteId
        // With a scoped website id, only an exact trimmed match, or a flat detail with a blank or
        // equal id, is accepted; otherwise null, with no further fallback.
        if (targetSessionId != null) {
            detail.websiteList.firstOrNull { sessionDetail ->
                sessionDetail.websiteId.trim() == targetSessionId
            }?.let { return it }
            if (detail.websiteList.isEmpty()
                && (detail.websiteId.isBlank() || detail.websiteId.trim() == targetSessionId)
            ) {
                return detail
            }
            return null
        }
        val targetVersionId = versionId.trim()
        // This returns even when no entry holds the version, so the single-entry fallback below is
        // skipped. A version's website id must agree with its entry's id unless either is blank.
        if (!targetVersionId.isNullOrBlank() && detail.websiteList.isNotEmpty()) {
            return detail.websiteList.filter { sessionDetail ->
                val sessionDetailId = sessionDetail.websiteId.trim()
                sessionDetail.versionList.any { version ->
                    version.versionId.trim() == targetVersionId
                            && (sessionDetailId.isEmpty()
                            || version.websiteId.isBlank()
                            || version.websiteId.trim() == sessionDetailId)
                }
            }.firstOrNull()
        }
        // An empty list means the detail itself describes the only website.
        if (detail.websiteList.isEmpty()) {
            return detail
        }
        // With several entries and nothing to choose between them, the result is null.
        return if (detail.websiteList.size == 1) {
            detail.websiteList.singleOrNull()
        } else {
            null
        }
    }

    fun matchesPublishInfo(
        ref: ArtifactRef,
        publishInfo: ArtifactWebsitePublishInfo,
    ): Boolean {
        // Checks run in order: version id, then version number, then file id. The first check both
        // sides can answer decides. For example, ids "v2" and "v3" give false even if the version
        // numbers agree.
        if (!publishInfo.isPublishedWithDomain) return false
        val refVersionId = ref.versionId.trim()
        if (
            !publishInfo.publishVersionId.isNullOrBlank() && refVersionId.isNotBlank()
        ) {
            return publishInfo.publishVersionId == refVersionId
        }

        val refVersionNumber = parseVersionNumber(ref)
        if (
            publishInfo.publishVersion != null && refVersionNumber != null
        ) {
            return publishInfo.publishVersion == refVersionNumber
        }

        // Unlike buildFileLookupKey, this key skips versionId.
        val fileLookupKey = firstNonBlank(ref.fileId, ref.artifactId)
        if (
            !publishInfo.publishFileId.isNullOrBlank() && fileLookupKey.isNotBlank()
        ) {
            return publishInfo.publishFileId == fileLookupKey
        }
        return false
    }

    fun matchesInput(
        input: ArtifactFamilyWebsitePublishInput,
        publishInfo: ArtifactWebsitePublishInfo,
    ): Boolean {
        if (!publishInfo.isPublishedWithDomain)
            return false

        // A null versionId becomes empty, which skips the id comparison.
        val inputVersionId = (input.versionId ?: "").trim()
        return if (
            !publishInfo.publishVersionId.isNullOrBlank() && inputVersionId.isNotBlank()
        ) {
            publishInfo.publishVersionId == inputVersionId
        } else if (
            publishInfo.publishVersion != null
        ) {
            // Once a publish version exists, it alone decides against numericVersion; relationId
            // is not consulted.
            publishInfo.publishVersion == input.numericVersion
        } else if (
            !publishInfo.publishFileId.isNullOrBlank()
        ) {
            publishInfo.publishFileId == input.relationId
        } else {
            false
        }
    }

    fun parseVersionNumber(ref: ArtifactRef): Int? {
        // A non-blank artifactVersion wins even if it is not numeric: "abc" gives null, even when
        // versionId is "5".
        val normalizedVersion = firstNonBlank(ref.artifactVersion, ref.versionId)
        return normalizedVersion.toIntOrNull()
    }

    /**
     * Tries fileId, then versionId, then artifactId; the result is empty when all are blank.
     */
    fun buildFileLookupKey(ref: ArtifactRef): String =
        firstNonBlank(ref.fileId, ref.versionId, ref.artifactId)

    // First non-blank value, trimmed; empty string when none qualifies.
    private fun firstNonBlank(vararg values: String?): String =
        values.firstNotNullOfOrNull { value ->
            value?.trim()?.takeIf { it.isNotBlank() }
        }.orEmpty()
}
