/*
 * Resolves the runtime snapshot of an artifact ref, both once and as a flow, by checking sources
 * in a fixed order: a cached debug snapshot, then the code-native runtime for CODE_NATIVE owners,
 * then the account session. Session observation has two modes chosen by useRealtime. The legacy
 * mode maps every turn-list update. The realtime mode merges a seed snapshot, card events that
 * match the ref, and turn-list updates. Small Flow classes run the mapper on each upstream value,
 * and their output is deduplicated and passed to logEmit, which writes only for HTML refs or
 * snapshots.
 */
package app.chat.artifact

import app.artifact2.ArtifactRuntimeRepository
import app.chat3.ChatTurn
import app.chat3.ChatV2RealtimeCardEvent
import app.chatv2.params.AccountManager
import app.dramevo.LandeMexRepository
import app.landemex.LogRegistry as Logger
import app.network.LandeMexRuntime
import com.cybetor.core.models.artifact.ArtifactRuntimeOwner
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

// Builds the line and hands it to every registered sink, only while diagnostics logging is on.
private inline fun logDiag(message: () -> String) {
    // The message lambda runs at most once, and only after both checks pass, so the string
    // building (such as summing node counts) is skipped when logging is off. forceEnabled turns
    // logging on even when isEnabled() returns false.
    if ((Logger.isEnabled() || Logger.forceEnabled) && Logger.sinks().isNotEmpty()) {
        val text = message()
        for (sink in Logger.sinks()) {
            sink.d("artifact.detail.diag", text, null)
        }
    }
}

class ArtifactRuntimeBridge(
    private val repository: AccountManager,
    private val landeMexRepository: LandeMexRepository,
    private val snapshotMapper: ArtifactCandidateMapper,
    private val landeMexSnapshotMapper: ArtifactRuntimeMapper,
    private val debugStore: ArtifactRuntimeCache,
) : ArtifactRuntimeRepository {
    /**
     * This is read when getRuntimeState builds a flow, so changing it affects only flows built
     * afterward. The default false selects the legacy mode.
     */
    var useRealtime: Boolean = false

    override fun getRuntimeState(ref: ArtifactRuntimeRef): Flow<ArtifactRuntimeSnapshot?> {
        logDiag {
            "event=bridge_observe_start ref=${describeRef(ref)}"
        }
        // A debug snapshot takes over completely: when one exists, the debug store's own flow is
        // returned and neither repository is consulted.
        val debugSnapshot = debugStore.currentSnapshot(ref)
        if (debugSnapshot != null) {
            logDiag {
                "event=bridge_observe_debug_seed ref=${describeRef(ref)}"
            }
            return debugStore.observe(ref)
        }
        // Code-native refs are routed before the account lookup, so they never go through
        // repository.getSession.
        if (ref.runtimeOwner == ArtifactRuntimeOwner.CODE_NATIVE) {
            return observeLandeMex(ref)
        }
        // Without a session the caller gets a flow that emits a single null and then completes,
        // rather than a flow that waits for a session to appear.
        val accountSession = repository.getSession(ref.sessionId) ?: run {
            logDiag {
                "event=bridge_observe_no_handle ref=${describeRef(ref)}"
            }
            return flowOf(null)
        }
        return if (useRealtime) {
            observeRealtimeSession(ref, accountSession)
        } else {
            observeLegacySession(ref, accountSession)
        }
    }

    /**
     * This follows the same source order as getRuntimeState but reads current values
     * synchronously. It returns null as soon as a source is missing or has no value.
     */
    override fun getRuntimeSnapshot(ref: ArtifactRuntimeRef): ArtifactRuntimeSnapshot? {
        debugStore.currentSnapshot(ref)?.let { return it }
        if (ref.runtimeOwner == ArtifactRuntimeOwner.CODE_NATIVE) {
            // A missing target and a null status value both end here with null.
            val turns = landeMexRepository.getTarget(ref.sessionId)?.observeStatus()?.value ?: return null
            return landeMexSnapshotMapper.findRuntimeSnapshot(ref, turns)
        }
        val accountSession = repository.getSession(ref.sessionId) ?: return null
        val turns = accountSession.conversationsFlow.value
        val snapshot = snapshotMapper.resolveSnapshot(ref, turns)
        // Only HTML refs or snapshots produce a diagnostic line. The snapshot is returned whether
        // or not anything was logged.
        if (isHtmlRef(ref) || isHtmlArtifact(snapshot)) {
            logDiag {
                "event=bridge_snapshot_once ref=${describeRef(ref)} turns=${turns.size} snapshot=${snapshot?.let(::describeSnapshot) ?: "null"}"
            }
        }
        return snapshot
    }

    /**
     * Each turn-list emission is remapped. distinctUntilChanged drops a snapshot equal to the
     * previous one, so a turn update that leaves this artifact unchanged emits nothing.
     */
    private fun observeLegacySession(ref: ArtifactRuntimeRef, accountSession: AccountManager.AccountSession): Flow<ArtifactRuntimeSnapshot?> {
        return accountSession.conversationsFlow.mapToLegacySnapshots(ref)
            .distinctUntilChanged()
            .onEach {
                logEmit(ref, it)
            }
    }

    private fun observeRealtimeSession(ref: ArtifactRuntimeRef, accountSession: AccountManager.AccountSession): Flow<ArtifactRuntimeSnapshot?> {
        // The seed is computed when this method is called, not when the flow is collected.
        // resolveSnapshot runs eagerly inside the flowOf argument.
        val initial = accountSession.conversationsFlow.value
        val seededSnapshot = flowOf(snapshotMapper.resolveSnapshot(ref, initial))
        val cardEvents = accountSession.stateFlow.mapToRealtimeCardSnapshots(ref)
        val turnEvents = accountSession.conversationsFlow.mapToRealtimeFallbackSnapshots(ref)
        // merge collects all three sources at once, so their relative order is not fixed.
        // distinctUntilChanged compares each value with the last value emitted from any source,
        // which drops a turn-derived snapshot that equals the seed or a card snapshot.
        return merge(seededSnapshot, cardEvents, turnEvents)
            .distinctUntilChanged()
            .onEach {
                logEmit(ref, it)
            }
    }

    /**
     * This mirrors the account path: an unknown code-native session yields a flow that emits one
     * null and then completes.
     */
    private fun observeLandeMex(ref: ArtifactRuntimeRef): Flow<ArtifactRuntimeSnapshot?> {
        val session = landeMexRepository.getTarget(ref.sessionId) ?: run {
            logDiag {
                "event=bridge_observe_no_code_native_session ref=${describeRef(ref)}"
            }
            return flowOf(null)
        }
        return observeLandeMexSession(ref, session)
    }

    /**
     * Deduplication runs on the whole emission, snapshot plus page key. A change in only
     * owningTurnTerminalKey therefore still passes through and repeats the same snapshot to the
     * collector.
     */
    private fun observeLandeMexSession(ref: ArtifactRuntimeRef, session: LandeMexRuntime): Flow<ArtifactRuntimeSnapshot?> =
        LandeMexSnapshotFlow(
            session.observeStatus().mapToLandeMexEmissions(ref)
                .distinctUntilChanged()
                .onEach {
                    logEmit(ref, it.snapshot)
                },
        )

    private fun Flow<List<ChatTurn>>.mapToLandeMexEmissions(ref: ArtifactRuntimeRef): Flow<LandeMexRuntimeEmission> =
        LandeMexTurnFlow(this, landeMexSnapshotMapper, ref)

    /**
     * This maps each status turn list to a snapshot and a page key built from the same list, so
     * the key always describes the turns that produced the snapshot.
     */
    private class LandeMexTurnFlow(
        private val source: Flow<List<ChatTurn>>,
        private val snapshotMapper: ArtifactRuntimeMapper,
        private val ref: ArtifactRuntimeRef,
    ) : Flow<LandeMexRuntimeEmission> {
        override suspend fun collect(collector: FlowCollector<LandeMexRuntimeEmission>) {
            source.collect(
                object : FlowCollector<List<ChatTurn>> {
                    override suspend fun emit(value: List<ChatTurn>) {
                        val snapshot = snapshotMapper.findRuntimeSnapshot(ref, value)
                        val key = value.buildPageKey(ref)
                        collector.emit(LandeMexRuntimeEmission(snapshot = snapshot, owningTurnTerminalKey = key))
                    }
                },
            )
        }
    }

    /**
     * This drops the page key after deduplication, so collectors see only the snapshot, which can
     * be null.
     */
    private class LandeMexSnapshotFlow(
        private val source: Flow<LandeMexRuntimeEmission>,
    ) : Flow<ArtifactRuntimeSnapshot?> {
        override suspend fun collect(collector: FlowCollector<ArtifactRuntimeSnapshot?>) {
            source.collect(
                object : FlowCollector<LandeMexRuntimeEmission> {
                    override suspend fun emit(value: LandeMexRuntimeEmission) {
                        collector.emit(value.snapshot)
                    }
                },
            )
        }
    }

    private fun Flow<List<ChatTurn>>.mapToLegacySnapshots(ref: ArtifactRuntimeRef) =
        LegacyTurnsFlow(this, snapshotMapper, ref)

    /**
     * Every upstream list produces exactly one emission, including null when the mapper finds no
     * snapshot. It logs turn, node and loading counts before mapping.
     */
    private class LegacyTurnsFlow(
        private val source: Flow<List<ChatTurn>>,
        private val snapshotMapper: ArtifactCandidateMapper,
        private val ref: ArtifactRuntimeRef,
    ) : Flow<ArtifactRuntimeSnapshot?> {
        override suspend fun collect(collector: FlowCollector<ArtifactRuntimeSnapshot?>) {
            source.collect(
                object : FlowCollector<List<ChatTurn>> {
                    override suspend fun emit(value: List<ChatTurn>) {
                        logDiag {
                            "event=bridge_turns mode=legacy ref=${describeRef(ref)} turns=${value.size} nodes=${value.sumOf { it.nodes.size }} loadingTurns=${value.count { it.isLoading }}"
                        }
                        val snapshot = snapshotMapper.resolveSnapshot(ref, value)
                        collector.emit(snapshot)
                    }
                },
            )
        }
    }

    private fun StateFlow<List<ChatTurn>>.mapToRealtimeFallbackSnapshots(ref: ArtifactRuntimeRef) =
        RealtimeTurnsFlow(this, snapshotMapper, ref)

    /**
     * This has the same per-list mapping as the legacy flow, but its source is a StateFlow.
     * Collection therefore starts with the current list and does not complete on its own.
     */
    private class RealtimeTurnsFlow(
        private val source: StateFlow<List<ChatTurn>>,
        private val snapshotMapper: ArtifactCandidateMapper,
        private val ref: ArtifactRuntimeRef,
    ) : Flow<ArtifactRuntimeSnapshot?> {
        override suspend fun collect(collector: FlowCollector<ArtifactRuntimeSnapshot?>) {
            source.collect(
                object : FlowCollector<List<ChatTurn>> {
                    override suspend fun emit(value: List<ChatTurn>) {
                        logDiag {
                            "event=bridge_turns mode=realtime_fallback ref=${describeRef(ref)} turns=${value.size} nodes=${value.sumOf { it.nodes.size }} loadingTurns=${value.count { it.isLoading }}"
                        }
                        val snapshot = snapshotMapper.resolveSnapshot(ref, value)
                        collector.emit(snapshot)
                    }
                },
            )
        }
    }

    private fun Flow<ChatV2RealtimeCardEvent>.mapToRealtimeCardSnapshots(ref: ArtifactRuntimeRef) =
        RealtimeSnapshotFlow(this, snapshotMapper, ref)

    /**
     * Card events emit only when the node matches the ref and resolveForTurn returns a snapshot.
     * Events for other artifacts, or unresolved ones, produce nothing, so this source never emits
     * null.
     */
    private class RealtimeSnapshotFlow(
        private val source: Flow<ChatV2RealtimeCardEvent>,
        private val snapshotMapper: ArtifactCandidateMapper,
        private val ref: ArtifactRuntimeRef,
    ) : Flow<ArtifactRuntimeSnapshot?> {
        override suspend fun collect(collector: FlowCollector<ArtifactRuntimeSnapshot?>) {
            source.collect(
                object : FlowCollector<ChatV2RealtimeCardEvent> {
                    override suspend fun emit(value: ChatV2RealtimeCardEvent) {
                        if (snapshotMapper.matchesNode(ref, value.node, value.turn)) {
                            val snapshot = snapshotMapper.resolveForTurn(ref, value.turn)
                            if (snapshot != null) {
                                collector.emit(snapshot)
                            }
                        }
                    }
                },
            )
        }
    }

    /**
     * Shared by every observing path after deduplication, so it logs only the values that actually
     * reach collectors, and only for HTML refs or HTML snapshots.
     */
    private fun logEmit(
        ref: ArtifactRuntimeRef,
        snapshot: ArtifactRuntimeSnapshot?,
    ) {
        if (isHtmlRef(ref) || isHtmlArtifact(snapshot)) {
            logDiag {
                "event=bridge_emit ref=${describeRef(ref)} snapshot=${snapshot?.let(::describeSnapshot) ?: "null"}"
            }
        }
    }

}
