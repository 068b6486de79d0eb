package com.altavik.shared.chatv2.landemex.store

import app.lookup.provider.LandeMexSessionBootstrapScope

/**
 * The startup (bootstrap) record of each session scope: read it, and move its startup query
 * dispatch state from one step to the next under a claim id. Each change reports whether it applied.
 */
interface LandeMexStore {
    suspend fun fetchSession(scope: LandeMexSessionBootstrapScope): OperationResult<LandeMexSessionBootstrapRecord>

    suspend fun releaseStartupQueryDispatch(scope: LandeMexSessionBootstrapScope, claimId: String): OperationResult<Boolean>

    suspend fun deleteEntry(scope: LandeMexSessionBootstrapScope, claimId: String): OperationResult<Boolean>

    suspend fun clearAll(scope: LandeMexSessionBootstrapScope): OperationResult<Boolean>

    suspend fun removeValue(scope: LandeMexSessionBootstrapScope, claimId: String): OperationResult<Boolean>

    suspend fun saveValue(scope: LandeMexSessionBootstrapScope, claimId: String): OperationResult<Boolean>

    suspend fun updateValue(scope: LandeMexSessionBootstrapScope, claimId: String): OperationResult<Boolean>

    interface StringStorage {
        fun contains(key: String): Boolean

        fun getString(key: String): String?

        fun putString(key: String, value: String): Boolean
    }
}
