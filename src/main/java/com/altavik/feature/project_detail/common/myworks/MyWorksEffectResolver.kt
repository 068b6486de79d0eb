/*
 * Turns a pending artifact submission into an ArtifactRequest for the current route, at most once
 * per action token. resolveEffect filters by index, token and route mode. For chat-based modes it
 * delegates to matchesRoute, which checks the submission's current-project destination against the
 * route identity through matchesEntry or matchesFileEntry and then matchesIdentity. The caller
 * owns consumedTokens and resolveEffect adds to it, so the same set must be passed on every call
 * for repeats to be dropped.
 */
package com.altavik.feature.project_detail.common.myworks

import app.artifact2.ArtifactDestination
import app.artifact2.ArtifactSubmission
import app.artifact2.ComposerEntry
import app.projectdetail3.RouteSource

internal class MyWorksEffectResolver {
    fun resolveEffect(
        route: ProjectDetailMyWorksRoute,
        index: Int,
        submission: ArtifactSubmission?,
        consumedTokens: MutableSet<String>,
    ): ArtifactRequest {
        // Only index -1 with a non-null submission goes on; any other index or a missing
        // submission gives None and leaves consumedTokens unchanged.
        if (index != -1 || submission == null) {
            return ArtifactRequest.None
        }
        // The token is trimmed before both the lookup and the insertion, so " abc " and "abc"
        // count as the same token.
        val token = submission.actionToken.trim()
        if (token.isBlank() || token in consumedTokens) {
            return ArtifactRequest.None
        }
        // Chat-based modes need the destination to name this route's session or project, and
        // shared sessions never produce a request.
        return when (route.source.mode) {
            RouteSource.CHAT_V2_PROJECT_DETAIL,
            RouteSource.CODE_NATIVE_PROJECT_DETAIL -> if (matchesRoute(submission, route)) {
                ArtifactRequest.Submission(submission)
            } else {
                ArtifactRequest.None
            }

            // Project-list routes ignore identity: a Quote passes only when aimed at HomeInput,
            // and a CreateWithFile only when aimed at NewProject.
            RouteSource.PROJECT_LIST -> when (submission) {
                is ArtifactSubmission.Quote -> if (submission.request.destination == ComposerEntry.HomeInput) {
                    ArtifactRequest.Quote(submission)
                } else {
                    ArtifactRequest.None
                }

                is ArtifactSubmission.CreateWithFile -> if (submission.request.destination == ArtifactDestination.NewProject) {
                    ArtifactRequest.CreateWithFile(submission)
                } else {
                    ArtifactRequest.None
                }
            }

            RouteSource.SHARED_SESSION -> ArtifactRequest.None
        }.also { request ->
            // A token is consumed only once it has produced a request.
            if (request !is ArtifactRequest.None) {
                consumedTokens += token
            }
        }
    }

    fun matchesRoute(
        submission: ArtifactSubmission,
        route: ProjectDetailMyWorksRoute,
    ): Boolean {
        // The identity comes from source.toIdentity, so a blank projectId has already fallen back
        // to the trimmed session id.
        val sessionId = route.identity.sessionId.trim()
        val projectId = route.identity.projectId.trim()
        // With neither id on the route nothing can match, whatever the destination holds.
        if (sessionId.isBlank() && projectId.isBlank()) {
            return false
        }
        return when (submission) {
            is ArtifactSubmission.Quote -> {
                // Destinations of any other type, such as HomeInput, fail the cast and give false.
                val target = submission.request.destination as? ComposerEntry.CurrentProjectComposer
                target != null && matchesEntry(target, sessionId, projectId)
            }

            is ArtifactSubmission.CreateWithFile -> {
                val target = submission.request.destination as? ArtifactDestination.CurrentProjectComposer
                target != null && matchesFileEntry(target, sessionId, projectId)
            }
        }
    }

    fun matchesEntry(
        entry: ComposerEntry.CurrentProjectComposer,
        sessionId: String,
        projectId: String,
    ): Boolean = matchesIdentity(
        entrySessionId = entry.sessionId,
        entryProjectId = entry.projectId,
        sessionId = sessionId,
        projectId = projectId,
    )

    fun matchesFileEntry(
        entry: ArtifactDestination.CurrentProjectComposer,
        sessionId: String,
        projectId: String,
    ): Boolean = matchesIdentity(
        entrySessionId = entry.sessionId,
        entryProjectId = entry.projectId,
        sessionId = sessionId,
        projectId = projectId,
    )

    /**
     * Example with route ("s1", "p9"): entry ("s1", blank) matches because the blank project id is
     * ignored, entry ("s2", "p9") fails on the session id, and entry (blank, blank) is rejected
     * before any comparison.
     */
    fun matchesIdentity(
        entrySessionId: String?,
        entryProjectId: String?,
        sessionId: String,
        projectId: String,
    ): Boolean {
        // Entry ids are trimmed here, while route ids come in already trimmed from matchesRoute;
        // the comparison is exact and case-sensitive.
        val entrySessionIdTrimmed = entrySessionId.orEmpty().trim()
        val entryProjectIdTrimmed = entryProjectId.orEmpty().trim()
        if (entrySessionIdTrimmed.isBlank() && entryProjectIdTrimmed.isBlank()) {
            return false
        }
        // A blank entry id matches any route id.
        val matchSessionId = entrySessionIdTrimmed.isBlank() || (sessionId.isNotBlank() && entrySessionIdTrimmed == sessionId)
        val matchProjectId = entryProjectIdTrimmed.isBlank() || (projectId.isNotBlank() && entryProjectIdTrimmed == projectId)
        return matchSessionId && matchProjectId
    }
}
