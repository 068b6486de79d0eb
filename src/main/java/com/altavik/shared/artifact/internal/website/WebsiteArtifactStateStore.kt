/*
 * Caches website publish state for artifacts in one observable map keyed by pipe-joined strings,
 * and refreshes entries from the remote API in background coroutines. Read calls return the cached
 * entry or a state built from a one-off openSession lookup. Bind and refresh calls write a loading
 * entry first and then launch a coroutine that replaces it. Each launch records a per-key sequence
 * number and drops its result if the number moved on, so that replaceState, updateAuthStatus or a
 * newer call can make a pending result stale. The mutable sets and maps are touched from callers
 * and from the coroutines, which use the main dispatcher.
 */
package com.altavik.shared.artifact.internal.website

import app.artifact2.ArtifactActions
import app.artifact2.ArtifactFamilyWebsitePublishInput
import app.artifact2.ArtifactWebsitePublishMode
import app.artifact2.ArtifactWebsitePublishState
import app.publish.website.ArtifactWebsitePublishInfo
import app.publish.website.PublishState
import app.publish.website.RemoteApi
import com.cybetor.core.models.artifact.ArtifactRef
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Implements ArtifactActions on top of a RemoteApi. The state map is the only data it publishes.
 */
class WebsiteArtifactStateStore(
    private val repository: RemoteApi
) : ArtifactActions {
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Main.immediate runs a
     * launch at once when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Two key shapes share this map: labels from getArtifactLabel and keys from getArtifactKey.
     */
    private val state = MutableStateFlow<Map<String, ArtifactWebsitePublishState>>(emptyMap())
    private val artifactFlow = state.asStateFlow()
    /**
     * Keys with a refresh running in removeArtifact. A second call for the same key returns early
     * until the finally block clears it.
     */
    private val inFlight = mutableSetOf<String>()
    /**
     * Last sequence handed out per key for removeArtifact launches. A launch writes only if its
     * number is still the latest.
     */
    private val publishSequences: MutableMap<String, Long> = mutableMapOf()
    /**
     * The same per-key counter for bindArtifact launches.
     */
    private val updateSequences: MutableMap<String, Long> = mutableMapOf()

    /** 获取站点状态流 */
    override fun getArtifactFlow(): StateFlow<Map<String, ArtifactWebsitePublishState>> {
        return artifactFlow
    }

    override fun getArtifactLabel(sessionId: String, ref: ArtifactRef): String {
        // Non-string ref fields are joined through toString. Only the session and website ids are
        // trimmed.
        return listOf(sessionId.trim(), ref.websiteId.trim(), ref.fileId, ref.artifactId, ref.versionId, ref.artifactVersion)
            .joinToString("|")
    }

    /** 获取站点 key */
    override fun getArtifactKey(input: ArtifactFamilyWebsitePublishInput): String {
        // Blank optional fields still keep their slot. For example, " s1 ", websiteId null,
        // relation "r", artifact null, version "v" and version number 3 give "s1||r||v|3".
        return listOf(
            input.sessionId.trim(),
            input.websiteId.orEmpty().trim(),
            input.relationId.trim(),
            input.artifactId.orEmpty().trim(),
            input.versionId.orEmpty().trim(),
            input.numericVersion.toString()
        ).joinToString("|")
    }

    /** 获取站点结果 */
    override fun resolveArtifactResult(sessionId: String, ref: ArtifactRef): ArtifactWebsitePublishState? {
        val trimmedSessionId = sessionId.trim()
        if (trimmedSessionId.isBlank()) {
            return null
        }
        val label = getArtifactLabel(trimmedSessionId, ref)
        // A cached entry wins even while it is still loading.
        state.value[label]?.let { return it }
        val websiteScope = ArtifactWebsiteScope.create(trimmedSessionId, ref.websiteId)
        // On a cache miss, openSession is called synchronously and its result is not stored in the
        // map.
        val info = repository.openSession(websiteScope) ?: return null
        return buildStateFromRef(info, trimmedSessionId, ref, loading = false)
    }

    /** 获取站点动作 */
    override fun getArtifactAction(input: ArtifactFamilyWebsitePublishInput): ArtifactWebsitePublishState? {
        // Requires a session, a relation and a positive version number. Otherwise there is nothing
        // to look up.
        if (input.sessionId.isBlank() || input.relationId.isBlank() || input.numericVersion <= 0) return null
        val key = getArtifactKey(input)
        state.value[key]?.let { return it }
        val websiteScope = ArtifactWebsiteScope.create(input.sessionId, input.websiteId)
        val info = repository.openSession(websiteScope) ?: return null
        return buildStateFromInput(info, input, loading = false)
    }

    override fun bindArtifact(sessionId: String, ref: ArtifactRef) {
        val trimmedSessionId = sessionId.trim()
        if (trimmedSessionId.isBlank()) return
        val label = getArtifactLabel(trimmedSessionId, ref)
        val websiteScope = ArtifactWebsiteScope.create(trimmedSessionId, ref.websiteId)
        // The sequence is bumped before the loading entry is written, so any earlier bind for this
        // label is already stale.
        val seq = nextSequence(updateSequences, label)
        state.update { current ->
            current + (label to ArtifactWebsitePublishState(
                    sessionId = trimmedSessionId,
                    mode = ArtifactWebsitePublishMode.Publish,
                    loading = true,
                    websiteId = websiteScope.websiteId
                ))
        }
        scope.launch {
            // runCatching turns any failure, or a null sync result, into an unresolved non-loading
            // placeholder.
            val nextState = runCatching {
                repository.sync(websiteScope, ref.fileId)
                    ?.let { buildStateFromRef(it, trimmedSessionId, ref, loading = false) }
            }.getOrNull()
                ?: ArtifactWebsitePublishState(
                    sessionId = trimmedSessionId,
                    mode = ArtifactWebsitePublishMode.Publish,
                    loading = false,
                    isRemoteResolved = false,
                    websiteId = websiteScope.websiteId
                )
            // Bails out if a later bind, invalidateGroup or updateAuthStatus moved this label's
            // counter.
            if (updateSequences[label] != seq) return@launch
            state.update { current ->
                current + (label to nextState)
            }
        }
    }

    /** 刷新站点发布状态 */
    override fun removeArtifact(input: ArtifactFamilyWebsitePublishInput) {
        if (input.sessionId.isBlank() || input.relationId.isBlank()) return
        if (input.numericVersion <= 0) return
        val key = getArtifactKey(input)
        val websiteScope = ArtifactWebsiteScope.create(input.sessionId, input.websiteId)
        // Drops duplicate refreshes while one is running for the key.
        if (!inFlight.add(key)) return
        val seq = nextSequence(publishSequences, key)
        // Snapshot taken before the loading flag is set. It lets a failed refresh restore the old
        // data with loading cleared.
        val previous = state.value[key]
        state.update { current ->
            val existing = current[key]
            // Keeps the existing fields visible while the refresh runs and only flips loading on.
            val loadingState = existing?.copy(loading = true)
                ?: ArtifactWebsitePublishState(
                    sessionId = input.sessionId.trim(),
                    mode = ArtifactWebsitePublishMode.Publish,
                    loading = true,
                    websiteId = websiteScope.websiteId
                )
            current + (key to loadingState)
        }
        scope.launch {
            try {
                // With no website id but a non-blank version id, deleteField is called. Otherwise
                // sync is called with the fallback file id.
                val isDomainSync = websiteScope.websiteId == null && input.versionId.orEmpty().trim().isNotBlank()
                val info = try {
                    if (isDomainSync) {
                        repository.deleteField(websiteScope, input.fallbackFileId.orEmpty(), input.versionId.orEmpty().trim())
                    } else {
                        repository.sync(websiteScope, input.fallbackFileId.orEmpty())
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that coroutine cancellation still propagates. Any other error is
                    // treated as no result.
                    throw e
                } catch (e: Throwable) {
                    null
                }
                // Fallback order: fresh remote info, then the previous entry with loading cleared,
                // then an unresolved placeholder.
                val nextState = info?.let { buildStateFromInput(it, input, loading = false) }
                    ?: previous?.copy(loading = false)
                    ?: ArtifactWebsitePublishState(
                        sessionId = input.sessionId.trim(),
                        mode = ArtifactWebsitePublishMode.Publish,
                        loading = false,
                        isRemoteResolved = false,
                        websiteId = websiteScope.websiteId
                    )
                if (publishSequences[key] != seq) return@launch
                state.update { current ->
                    current + (key to nextState)
                }
            } finally {
                // Always runs, so the key can be refreshed again even after cancellation or an
                // early return.
                inFlight.remove(key)
            }
        }
    }

    /** 替换站点状态 */
    fun replaceState(input: ArtifactFamilyWebsitePublishInput, state: ArtifactWebsitePublishState) {
        // The parameter named state shadows the field, which is why the map is reached through
        // this.state below.
        val trimmedSessionId = input.sessionId.trim()
        if (trimmedSessionId.isBlank() || input.relationId.isBlank() || input.numericVersion <= 0) return
        val oldWebsiteId = input.websiteId?.trim()?.takeIf { it.isNotEmpty() }
        // A non-empty website id from the new state wins over the input's. For example, input ""
        // and state "w1" give old null and new "w1".
        val newWebsiteId = state.websiteId?.trim()?.takeIf { it.isNotEmpty() } ?: oldWebsiteId
        val oldScope = ArtifactWebsiteScope.create(trimmedSessionId, oldWebsiteId)
        val websiteScope = ArtifactWebsiteScope.create(trimmedSessionId, newWebsiteId)
        // The input is copied only when the website id changes.
        val normalizedInput = if (oldWebsiteId == newWebsiteId) input else input.copy(websiteId = newWebsiteId)
        val oldKey = getArtifactKey(input.copy(sessionId = trimmedSessionId, websiteId = oldWebsiteId))
        val nextKey = getArtifactKey(normalizedInput.copy(sessionId = trimmedSessionId))
        val fixedSession = state.copy(sessionId = trimmedSessionId, websiteId = newWebsiteId)

        // Bumps counters in the old scope and, if it differs, in the new one, so pending launches
        // cannot overwrite the replacement.
        invalidateGroup(oldScope, oldKey)
        if (oldScope != websiteScope) {
            invalidateGroup(websiteScope, nextKey)
        }

        // The repository is updated before the local map.
        repository.register(toArtifact(fixedSession, normalizedInput))
        this.state.update { current ->
            val filtered = current.filterTo(mutableMapOf()) { (_, value) ->
                keyOf(value) != oldScope && keyOf(value) != websiteScope
            }
            if (oldKey == nextKey) {
                filtered + (nextKey to fixedSession)
            } else {
                // When the website id changed, the same state is stored under both the old key and
                // the new key.
                filtered + (oldKey to fixedSession) + (nextKey to fixedSession)
            }
        }
    }

    /** 使站点状态失效 */
    private fun invalidateGroup(websiteScope: ArtifactWebsiteScope, preferredKey: String) {
        // Also bumps the preferred key, even when no entry exists under it yet.
        val keys = state.value.filterValues { keyOf(it) == websiteScope }.keys
        (keys + preferredKey).forEach { key ->
            nextSequence(updateSequences, key)
            nextSequence(publishSequences, key)
        }
    }

    /** 推进站点序列 */
    private fun nextSequence(map: MutableMap<String, Long>, key: String): Long {
        // A key starts at 0, so its first call returns 1 and the next returns 2.
        val next = (map[key] ?: 0L) + 1L
        map[key] = next
        return next
    }

    /** 获取站点 key */
    private fun keyOf(state: ArtifactWebsitePublishState): ArtifactWebsiteScope? {
        val sessionId = state.sessionId.trim()
        // Entries with a blank session belong to no scope and never match a scope comparison.
        if (sessionId.isEmpty()) return null
        return ArtifactWebsiteScope.create(sessionId, state.websiteId)
    }

    /** 转换站点实体 */
    private fun toArtifact(
        state: ArtifactWebsitePublishState,
        input: ArtifactFamilyWebsitePublishInput
    ): ArtifactWebsitePublishInfo {
        // Both Published and Update mean a live site exists, so both map to Published.
        val status = when (state.mode) {
            ArtifactWebsitePublishMode.Publish -> PublishStatus.Unpublished
            ArtifactWebsitePublishMode.Published -> PublishStatus.Published
            ArtifactWebsitePublishMode.Update -> PublishStatus.Published
        }
        val websiteId = state.websiteId ?: input.websiteId?.trim()?.takeIf { it.isNotEmpty() }
        // Live publish values win, and the input is the fallback.
        val publishFileId = state.livePublishFileId?.takeIf { it.isNotBlank() } ?: input.fallbackFileId.orEmpty()
        // A version id of "  " is blank, so relationId is used instead.
        val publishVersionId = state.livePublishVersionId?.takeIf { it.isNotBlank() } ?: input.versionId.orEmpty().ifBlank { input.relationId }
        // Stays null when there is no live version and the input version is not positive.
        val publishVersion = state.livePublishVersion ?: input.numericVersion.takeIf { it > 0 }
        return ArtifactWebsitePublishInfo(
            sessionId = state.sessionId,
            publishFileId = publishFileId,
            publishVersionId = publishVersionId,
            publishVersion = publishVersion,
            publishStatus = status,
            subDomain = state.subDomain,
            publishDomain = state.displayUrl,
            showPubUrl = state.displayUrl,
            authStatus = ShareScope.fromCode(state.authStatus),
            hiddenWatermark = BadgeVisibility.fromCode(state.hiddenWatermark),
            isRemoteResolved = state.isRemoteResolved,
            websiteId = websiteId
        )
    }

    /** 从输入构建状态 */
    private fun buildStateFromInput(
        info: ArtifactWebsitePublishInfo,
        input: ArtifactFamilyWebsitePublishInput,
        loading: Boolean
    ): ArtifactWebsitePublishState {
        // The checker compares the input with the remote info to decide between first publish, up
        // to date and update.
        val mode = when (ArtifactWebsitePublishChecker.resolveInputState(input, info)) {
            PublishState.Publish -> ArtifactWebsitePublishMode.Publish
            PublishState.Published -> ArtifactWebsitePublishMode.Published
            PublishState.Update -> ArtifactWebsitePublishMode.Update
        }
        // Remote website id first, then the trimmed input id, with empty treated as absent.
        val websiteId = info.websiteId ?: input.websiteId?.trim()?.takeIf { it.isNotEmpty() }
        // Always marked remotely resolved, because it is built from fetched info.
        return ArtifactWebsitePublishState(
            sessionId = input.sessionId,
            mode = mode,
            loading = loading,
            isRemoteResolved = true,
            publishedUrl = info.displayUrl,
            displayUrl = info.publishUrl,
            subDomain = info.subDomain,
            authStatus = info.authStatus.code,
            hiddenWatermark = info.hiddenWatermark.code,
            livePublishFileId = info.publishFileId,
            livePublishVersionId = info.publishVersionId,
            livePublishVersion = info.publishVersion,
            websiteId = websiteId
        )
    }

    /** 从引用构建状态 */
    private fun buildStateFromRef(
        info: ArtifactWebsitePublishInfo,
        sessionId: String,
        ref: ArtifactRef,
        loading: Boolean
    ): ArtifactWebsitePublishState {
        // Same mapping as buildStateFromInput, but the checker compares an ArtifactRef instead of
        // an input.
        val mode = when (ArtifactWebsitePublishChecker.resolvePublishState(ref, info)) {
            PublishState.Publish -> ArtifactWebsitePublishMode.Publish
            PublishState.Published -> ArtifactWebsitePublishMode.Published
            PublishState.Update -> ArtifactWebsitePublishMode.Update
        }
        val websiteId = info.websiteId ?: ref.websiteId.trim().takeIf { it.isNotEmpty() }
        return ArtifactWebsitePublishState(
            sessionId = sessionId,
            mode = mode,
            loading = loading,
            isRemoteResolved = true,
            publishedUrl = info.displayUrl,
            displayUrl = info.publishUrl,
            subDomain = info.subDomain,
            authStatus = info.authStatus.code,
            hiddenWatermark = info.hiddenWatermark.code,
            livePublishFileId = info.publishFileId,
            livePublishVersionId = info.publishVersionId,
            livePublishVersion = info.publishVersion,
            websiteId = websiteId
        )
    }

    /** 更新可见状态 */
    fun updateAuthStatus(sessionId: String, authStatus: ShareScope) {
        val trimmedSessionId = sessionId.trim()
        if (trimmedSessionId.isBlank()) return
        // Bumps both counters for every key in this session, so results of bind or refresh calls
        // still running are discarded and do not undo the new status.
        state.value.filterValues { it.sessionId.trim() == trimmedSessionId }.keys.forEach { key ->
            nextSequence(updateSequences, key)
            nextSequence(publishSequences, key)
        }
        state.update { current ->
            current.mapValues { (_, value) ->
                if (value.sessionId.trim() == trimmedSessionId) {
                    // Session ids are compared after trimming on both sides. Only authStatus
                    // changes.
                    value.copy(authStatus = authStatus.code)
                } else {
                    value
                }
            }
        }
    }
}
