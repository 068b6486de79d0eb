/*
 * Keeps one bootstrap record per scope as JSON under the scope's storage key, and moves its two
 * state fields through claim-guarded transitions. Each public mutator passes a transform to
 * update, which reads the record, applies the transform and writes only when the transform reports
 * a change. Dispatch goes from Eligible to Dispatching(claimId) through deleteEntry, and from
 * there to Sent through saveValue or back to Eligible through releaseStartupQueryDispatch. Attach
 * progress goes from NotAttempted to StartOutcomeUnknown(claimId) through updateValue and back
 * through removeValue, while clearAll sets Attached from any other progress. A Success(false)
 * result means the transition did not apply and nothing was written.
 */
package com.altavik.shared.chatv2.landemex.store

import app.lookup.provider.LandeMexBootstrapStoreError
import app.lookup.provider.LandeMexSessionBootstrapScope
import app.lookup.provider.StoreErrorKind
import com.altavik.shared.chatv2.landemex.domain.LandeMexStartupQueryDispatchState
import com.altavik.shared.chatv2.landemex.domain.LandeMexThreadAttachProgress
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

/**
 * Persists [LandeMexSessionBootstrapRecord]s as JSON in a key-value store.
 *
 * All reads and updates are serialized by a mutex shared by every instance of this store.
 */
public class LandeMexSessionBootstrapStore(
    private val kv: LandeMexStore.StringStorage,
    private val json: Json,
) : LandeMexStore {

    /**
     * Takes the same lock as update, so a read never interleaves with another call's
     * read-modify-write; a missing key yields a fresh default record, not a failure.
     */
    override suspend fun fetchSession(scope: LandeMexSessionBootstrapScope): OperationResult<LandeMexSessionBootstrapRecord> =
        mutex.withLock { readRecord(scope) }

    override suspend fun releaseStartupQueryDispatch(
        scope: LandeMexSessionBootstrapScope,
        claimId: String,
    ): OperationResult<Boolean> =
        update(scope) { record ->
            when (val dispatchState = record.startupQueryDispatchState) {
                is LandeMexStartupQueryDispatchState.Dispatching -> {
                    // Only the holder of the current dispatch claim can hand it back; a mismatched
                    // claim or any non-Dispatching state leaves the record as it is and returns
                    // Success(false).
                    if (dispatchState.claimId == claimId) {
                        (
                            record.copy(
                                startupQueryDispatchState = LandeMexStartupQueryDispatchState.Eligible,
                            )
                        ) to true
                    } else {
                        record to false
                    }
                }
                else -> record to false
            }
        }

    /**
     * Acts as the claim step for dispatch: it succeeds only from Eligible and with a non-blank
     * claimId, so of two racing callers only the first gets true; the second sees Dispatching and
     * gets false.
     */
    override suspend fun deleteEntry(scope: LandeMexSessionBootstrapScope, claimId: String): OperationResult<Boolean> =
        update(scope) { record ->
            if (
                claimId.isNotBlank() &&
                record.startupQueryDispatchState == LandeMexStartupQueryDispatchState.Eligible
            ) {
                (
                    record.copy(
                        startupQueryDispatchState =
                            LandeMexStartupQueryDispatchState.Dispatching(claimId),
                    )
                ) to true
            } else {
                record to false
            }
        }

    /**
     * Does no claim check, so it also overrides a StartOutcomeUnknown held by any claim; a second
     * call finds Attached and returns Success(false) without writing.
     */
    override suspend fun clearAll(scope: LandeMexSessionBootstrapScope): OperationResult<Boolean> =
        update(scope) { record ->
            if (record.threadAttachProgress == LandeMexThreadAttachProgress.Attached) {
                record to false
            } else {
                (
                    record.copy(
                        threadAttachProgress = LandeMexThreadAttachProgress.Attached,
                    )
                ) to true
            }
        }

    override suspend fun removeValue(scope: LandeMexSessionBootstrapScope, claimId: String): OperationResult<Boolean> =
        update(scope) { record ->
            when (val attachProgress = record.threadAttachProgress) {
                is LandeMexThreadAttachProgress.StartOutcomeUnknown -> {
                    // Resets to NotAttempted only for the matching claim, after which updateValue
                    // can claim the attach again.
                    if (attachProgress.claimId == claimId) {
                        (
                            record.copy(
                                threadAttachProgress = LandeMexThreadAttachProgress.NotAttempted,
                            )
                        ) to true
                    } else {
                        record to false
                    }
                }
                else -> record to false
            }
        }

    override suspend fun saveValue(scope: LandeMexSessionBootstrapScope, claimId: String): OperationResult<Boolean> =
        update(scope) { record ->
            when (val dispatchState = record.startupQueryDispatchState) {
                is LandeMexStartupQueryDispatchState.Dispatching -> {
                    // Finalizes dispatch for the claim holder; none of the transitions here leave
                    // Sent, so deleteEntry can no longer claim it.
                    if (dispatchState.claimId == claimId) {
                        (
                            record.copy(
                                startupQueryDispatchState = LandeMexStartupQueryDispatchState.Sent,
                            )
                        ) to true
                    } else {
                        record to false
                    }
                }
                else -> record to false
            }
        }

    override suspend fun updateValue(scope: LandeMexSessionBootstrapScope, claimId: String): OperationResult<Boolean> =
        update(scope) { record ->
            when (record.threadAttachProgress) {
                LandeMexThreadAttachProgress.NotAttempted -> {
                    // A blank claimId is rejected: updateValue(scope, "") on NotAttempted returns
                    // Success(false) and writes nothing.
                    if (
                        claimId.isNotBlank()
                    ) {
                        (
                            record.copy(
                                threadAttachProgress =
                                    LandeMexThreadAttachProgress.StartOutcomeUnknown(claimId),
                            )
                        ) to true
                    } else {
                        record to false
                    }
                }
                else -> record to false
            }
        }

    /**
     * Holds the lock across read, transform and write, making each transition atomic against every
     * other call of this class in the process; a read failure is returned as is and the transform
     * is not called.
     */
    private suspend fun update(
        scope: LandeMexSessionBootstrapScope,
        transform: (LandeMexSessionBootstrapRecord) -> Pair<LandeMexSessionBootstrapRecord, Boolean>,
    ): OperationResult<Boolean> = mutex.withLock {
        when (val current = readRecord(scope)) {
            is OperationResult.Failure -> current
            is OperationResult.Success -> {
                val (updated, changed) = transform(current.value)
                // An unchanged record is not written back, so a default record for a missing key
                // stays unstored until some transition applies.
                if (!changed) {
                    OperationResult.Success(false)
                } else {
                    // The write's own result becomes the caller's result, so true means the new
                    // state was persisted.
                    writeRecord(scope, updated)
                }
            }
        }
    }

    private fun writeRecord(
        scope: LandeMexSessionBootstrapScope,
        record: LandeMexSessionBootstrapRecord,
    ): OperationResult<Boolean> {
        val encoded = runCatching { json.encodeToString(LandeMexSessionBootstrapRecord.serializer(), record) }
        if (encoded.isFailure) {
            return OperationResult.Failure(LandeMexBootstrapStoreError(StoreErrorKind.WriteFailed))
        }

        // An exception from putString is mapped to false, so both a false return and a throw
        // become WriteFailed.
        val written = runCatching { kv.putString(scope.toStorageKey(), encoded.getOrThrow()) }.getOrDefault(false)
        if (!written) {
            return OperationResult.Failure(LandeMexBootstrapStoreError(StoreErrorKind.WriteFailed))
        }

        return OperationResult.Success(true)
    }

    /**
     * Checks run in a fixed order that decides the error kind: InvalidScope first, then ReadFailed
     * for a throwing contains or getString, CorruptRecord for JSON that fails to decode, and
     * UnknownSchema for a schemaVersion other than 1.
     */
    private fun readRecord(scope: LandeMexSessionBootstrapScope): OperationResult<LandeMexSessionBootstrapRecord> {
        if (!scope.isValid()) {
            return OperationResult.Failure(LandeMexBootstrapStoreError(StoreErrorKind.InvalidScope))
        }

        val storageKey = scope.toStorageKey()
        val hasKey = runCatching { kv.contains(storageKey) }
        if (hasKey.isFailure) {
            return OperationResult.Failure(LandeMexBootstrapStoreError(StoreErrorKind.ReadFailed))
        }
        // An absent key yields a default-constructed record, which is not stored here.
        if (hasKey.getOrThrow().not()) {
            return OperationResult.Success(LandeMexSessionBootstrapRecord())
        }

        val stored = runCatching { kv.getString(storageKey) }
        if (stored.isFailure) {
            return OperationResult.Failure(LandeMexBootstrapStoreError(StoreErrorKind.ReadFailed))
        }
        // A null value after contains reported the key counts as ReadFailed, not as an absent
        // record.
        val raw = stored.getOrThrow() ?: return OperationResult.Failure(
            LandeMexBootstrapStoreError(StoreErrorKind.ReadFailed),
        )

        val decoded = runCatching { json.decodeFromString(LandeMexSessionBootstrapRecord.serializer(), raw) }
        if (decoded.isFailure) {
            return OperationResult.Failure(LandeMexBootstrapStoreError(StoreErrorKind.CorruptRecord))
        }

        val record = decoded.getOrThrow()
        if (record.schemaVersion != 1) {
            return OperationResult.Failure(LandeMexBootstrapStoreError(StoreErrorKind.UnknownSchema))
        }

        return OperationResult.Success(record)
    }

    companion object {
        /**
         * Held in the companion object, so separate store instances, even over different kv
         * backends, contend for the same lock.
         */
        private val mutex = Mutex()
    }
}
