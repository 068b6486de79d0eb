/*
 * Keeps an EvvaRen configuration per SDK token in three places: in-memory fields, two per-token
 * CachedValue stores (a plain one and a "configured" snapshot), and a StateFlow carrying name and
 * avatar. When an SdkApi is routed at construction, the service collects its readiness flow. A
 * false value wipes memory and resets the state. A true value loads the disk cache for the current
 * token and then pulls fresh data from the repository. Steps that cross a suspension re-check that
 * the token they started with is still current, so a token switch drops the stale result.
 * applyConf updates memory and state at once and persists in the background.
 */
package com.altavik.feature.evvaren.service

import cache.CachedValue
import kotlinx.serialization.json.Json
import com.altavik.feature.evvaren.data.EvvaRenConf
import com.therouter.TheRouter
import app.evvaren.config.SessionSource
import config.SkyClawConfSummary
import config.SkyClawConfiguredState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.Serializable
import app.memory.ApiResult
import app.memory.EvvaRenRepository
import app.result.SdkApi

class EvvaRenConfServiceImpl(
    private val repository: EvvaRenRepository,
) : SessionSource {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later refreshes and the
     * readiness collector keep running.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val state = MutableStateFlow(SkyClawConfiguredState.Default)

    /**
     * Last conf from either cache or from applyConf; it is valid only while cachedConfKey equals
     * the current token.
     */
    @Volatile
    private var cachedConf: EvvaRenConf? = null

    @Volatile
    private var cachedConfKey: String? = null

    /**
     * Set only from the configured snapshot or applyConf, never from the plain cache; fetchSession
     * serves it when lastConfKey matches.
     */
    @Volatile
    private var lastConf: EvvaRenConf? = null

    @Volatile
    private var lastConfKey: String? = null
    override fun getSessionFlow(): StateFlow<SkyClawConfiguredState> = state.asStateFlow()

    init {
        getSdk()?.let { sdk ->
            scope.launch {
                sdk.dataSource.collect { ready ->
                    if (!ready) {
                        cachedConf = null
                        cachedConfKey = null
                        lastConf = null
                        lastConfKey = null
                        state.value = SkyClawConfiguredState.Default
                        return@collect
                    }

                    // A missing or blank token skips loading and leaves the state unchanged.
                    val key = currentKey() ?: return@collect
                    loadConf(key)
                    // Syncs only if the token did not change while the disk load was suspended.
                    if (currentKey() == key) syncFromSource()
                }
            }
        }
    }

    override suspend fun fetchSession(): SkyClawConfSummary? {
        val key = currentKey() ?: return null
        val cached = lastConf?.takeIf { lastConfKey == key }
        if (cached != null) return cached.asView()

        val conf = withContext(Dispatchers.IO) {
            // Reads only the configured snapshot, so a token that has just a plain conf cached
            // yields null here.
            makeConfiguredCache(key)?.get()?.conf?.normalized()
        } ?: return null

        // The token changed during the read, so the result belongs to another session and is
        // dropped.
        if (currentKey() != key) return null
        lastConf = conf
        lastConfKey = key
        return conf.asView()
    }

    override fun refresh() {
        scope.launch {
            syncFromSource()
        }
    }

    suspend fun getConf(): EvvaRenConf? {
        val key = currentKey()
        val cached = cachedConf?.takeIf { cachedConfKey == key }
        if (cached != null) return cached
        return withContext(Dispatchers.IO) {
            // On a miss, this reads the plain cache under the token current at that moment and
            // does not store the result in memory.
            makeConfCache(currentKey())?.get()?.normalized()
        }
    }

    suspend fun syncKey() {
        val key = currentKey() ?: return
        clearKey(key)
    }

    private suspend fun clearKey(key: String) {
        // Memory is cleared only if the key is still current; the disk clear re-checks inside the
        // IO context before touching either store.
        if (currentKey() == key) {
            cachedConf = null
            cachedConfKey = null
            lastConf = null
            lastConfKey = null
            state.value = SkyClawConfiguredState.Default
        }
        if (currentKey() != key) return
        withContext(Dispatchers.IO) {
            if (currentKey() != key) return@withContext
            makeConfCache(key)?.clear()
            makeConfiguredCache(key)?.clear()
        }
    }

    private suspend fun syncFromSource() {
        val sdk = getSdk()
        // Resets the published state but leaves the in-memory caches as they are.
        if (sdk == null || !sdk.isReady) {
            state.value = SkyClawConfiguredState.Default
            return
        }

        val key = currentKey() ?: return
        // Success with null data clears this token's caches; Failure keeps everything unchanged.
        when (val result = repository.loadConfiguredConf()) {
            is ApiResult.Success -> result.data?.let { conf ->
                if (currentKey() == key) applyConf(conf)
            } ?: clearKey(key)
            is ApiResult.Failure -> return
        }
    }

    private fun getSdk(): SdkApi? = TheRouter.get(SdkApi::class.java)

    /**
     * For example, " abc " becomes "abc", and a blank token becomes null.
     */
    private fun currentKey(): String? = getSdk()?.token?.trim()?.takeIf { it.isNotBlank() }

    /**
     * The token becomes part of the storage name, as in "evvaren.conf.abc", which keeps each
     * token's data separate.
     */
    private fun makeConfCache(key: String?) =
        key?.takeIf { it.isNotBlank() }?.let { CachedValue("evvaren.conf.$it", EvvaRenConf.serializer(), Json, System::currentTimeMillis) }

    private fun makeConfiguredCache(key: String?) =
        key?.takeIf { it.isNotBlank() }?.let { CachedValue("evvaren.configured.$it", ConfiguredEnvelope.serializer(), Json, System::currentTimeMillis) }

    // Prefers the configured snapshot; falls back to the plain conf cache.
    private suspend fun loadConf(key: String) {
        val configured = withContext(Dispatchers.IO) {
            makeConfiguredCache(key)?.get()?.conf?.normalized()
        }
        val conf = configured ?: withContext(Dispatchers.IO) {
            makeConfCache(key)?.get()?.normalized()
        } ?: return

        if (currentKey() != key) return

        cachedConf = conf
        cachedConfKey = key
        // A value from the plain cache fills cachedConf only, so fetchSession still goes to disk
        // for the snapshot.
        if (configured != null) {
            lastConf = conf
            lastConfKey = key
        }
        state.value = SkyClawConfiguredState(conf.name, conf.avatar)
    }

    /**
     * Memory and state change synchronously. Persistence runs later on the scope and is skipped if
     * the token has changed by then.
     */
    fun applyConf(conf: EvvaRenConf) {
        val key = currentKey() ?: return
        val normalized = conf.normalized()
        cachedConf = normalized
        cachedConfKey = key
        lastConf = normalized
        lastConfKey = key
        state.value = SkyClawConfiguredState(normalized.name, normalized.avatar)
        scope.launch {
            if (currentKey() != key) return@launch
            makeConfCache(key)?.set(normalized)
            makeConfiguredCache(key)?.set(ConfiguredEnvelope(normalized))
        }
    }

    /**
     * Trims name and avatar only for the summary; the stored conf keeps its values.
     */
    private fun EvvaRenConf.asView() =
        SkyClawConfSummary(
            name.trim(),
            avatar.trim(),
        )

    /**
     * Wrapping gives the configured snapshot its own serialized shape, separate from the plain
     * conf cache.
     */
    @Serializable
    private data class ConfiguredEnvelope(val conf: EvvaRenConf)

    companion object
}
