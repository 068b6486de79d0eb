/*
 * Stores per-user benefit info and the shared benefit config as CachedValue entries, creating a
 * new wrapper on each call from the shared Json and the clock's millis, so the repository itself
 * holds no cached state between calls.
 */
package com.altavik.core.benefit

import kotlinx.serialization.json.Json
import java.time.Clock
import cache.CachedValue

/**
 * Reads/writes the per-user [UserBenefitInfo] and the global [BenefitConfigInfo], cached via
 * [CachedValue].
 *
 * Storage keys are `benefit.info.<uid>` / `benefit.config`.
 */
class BenefitInfoRepository(private val json: Json, private val clock: Clock) {

    /**
     * The uid is inserted into the key as is, so uid 42 maps to key benefit.info.42.
     */
    private fun infoStore(uid: String): CachedValue<UserBenefitInfo> =
        CachedValue(key = "benefit.info.$uid", serializer = UserBenefitInfo.serializer(),
            json = json, clock = clock::millis)

    private fun configStore(): CachedValue<BenefitConfigInfo> =
        CachedValue(key = CONFIG_KEY, serializer = BenefitConfigInfo.serializer(),
            json = json, clock = clock::millis)

    fun getBenefitInfo(uid: String): UserBenefitInfo? = infoStore(uid).get()

    fun saveBenefitInfo(uid: String, info: UserBenefitInfo) {
        infoStore(uid).set(info)
    }

    /** Drop the cached benefit info for [uid]. */
    fun clearBenefitInfo(uid: String) {
        infoStore(uid).clear()
    }

    /**
     * The config lives under one fixed key that all users share.
     */
    fun getBenefitConfig(): BenefitConfigInfo? = configStore().get()

    fun saveBenefitConfig(config: BenefitConfigInfo) {
        configStore().set(config)
    }

    private companion object {
        const val CONFIG_KEY = "benefit.config"
    }
}
