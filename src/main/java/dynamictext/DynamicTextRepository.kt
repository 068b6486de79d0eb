/*
 * Synchronizes a set of text keys with a remote query endpoint and stores the result in the Room
 * cache. syncTexts sends one request and turns every failure into PushResult.Failure: transport
 * errors, API error codes, null data, an incomplete response, or any item rejected by parseItem.
 * It then compares a snapshot of all local keys with the parsed remote records and asks the merger
 * for a plan. Only a Valid plan is written, inside a single transaction that also stores metadata.
 * loadExistingTexts treats that metadata row as the sign that the cache is usable.
 */
package dynamictext

import androidx.room.withTransaction
import com.cybetor.core.database.AppDatabase
import com.cybetor.core.network.dynamictext.DynamicTextItemDto
import com.cybetor.core.network.dynamictext.DynamicTextQueryRequest
import com.cybetor.core.network.retrofit.ApiResult
import app.dynamictext.DynamicTextDao
import app.dynamictext.DynamicTextKeyEntity
import app.dynamictext.DynamicTextKeyWithTranslations
import app.dynamictext.DynamicTextMetadataEntity
import app.dynamictext.DynamicTextTranslationEntity
import dynamictext2.DynamicTextApi

internal class DynamicTextRepository(
    private val api: DynamicTextApi,
    private val database: AppDatabase,
    private val dao: DynamicTextDao,
) {
    private val planner = TemplateRenderer()
    private val merger = TranslationMerger()

    suspend fun syncTexts(
        keys: Set<String>,
        languages: List<String>?,
        appVersionCode: Long,
        lastSuccessAtMs: Long,
    ): PushResult {
        // With no keys there is no network call and no write, and the caller's lastSuccessAtMs is
        // returned unchanged.
        if (keys.isEmpty()) {
            return PushResult.Success(
                changedKeys = emptySet(),
                lastSuccessAtMs = lastSuccessAtMs,
            )
        }
        val request = DynamicTextQueryRequest(
            languageKeys = keys.toList(),
            includeLanguageCodes = languages,
        )
        // Every non-Success branch returns early. When an exception has no message, its class
        // simple name is used instead, so the failure reason is never null.
        val response = when (val result = api.queryDynamicText(request)) {
            is ApiResult.Success -> result.data
            is ApiResult.ApiError -> return PushResult.Failure(
                "http=${result.httpCode} code=${result.code} message=${result.message.orEmpty()}",
            )
            is ApiResult.NetworkError -> return PushResult.Failure(
                result.exception.message ?: result.exception::class.java.simpleName,
            )
            is ApiResult.UnexpectedError -> return PushResult.Failure(
                result.throwable.message ?: result.throwable::class.java.simpleName,
            )
        }
        if (!response.isSuccess) {
            return PushResult.Failure(
                "api code=${response.code} message=${response.errorMessage.orEmpty()}",
            )
        }
        val data = response.data ?: return PushResult.Failure("api success but data is null")
        // A partial response is rejected as a whole, so the merge never sees an incomplete set of
        // keys.
        if (!data.complete) {
            return PushResult.Failure("api response is incomplete")
        }
        // When languages is null, no language is filtered out in parseItem, and the request also
        // sends null.
        val requestedLanguages = languages?.toSet()
        // The return inside forEach leaves syncTexts itself, so the first rejected item aborts the
        // whole sync before anything is read or written locally.
        val remoteRecords = buildList {
            data.items.forEach { item ->
                when (val result = parseItem(item, requestedLanguages)) {
                    is KeyParseResult.Accepted -> add(result.record)
                    is KeyParseResult.Rejected -> return PushResult.Failure(result.reason)
                }
            }
        }
        // The snapshot covers every stored key, not only the requested ones. If two entries share
        // a languageKey, associate keeps the last one.
        val localRecords = dao.getAllKeys().associate { entry ->
            entry.key.languageKey to LocalTextRecord(
                key = entry.key.languageKey,
                module = entry.key.moduleName,
                isDeleted = entry.key.isDeleted,
                translations = entry.translations.associate { translation ->
                    translation.locale to TranslationRecord(
                        value = translation.textValue,
                        updatedAtMs = translation.serverUpdatedAtMs,
                    )
                },
            )
        }
        val plan = merger.mergeTranslations(
            requestedKeys = keys,
            local = localRecords,
            remote = remoteRecords,
            notFoundKeys = data.notFoundKeys.toSet(),
        )
        // An Invalid plan aborts before any write. After this when, plan is smart-cast to Valid,
        // which is what makes its change lists reachable below.
        when (plan) {
            is ValidationResult.Valid -> Unit
            is ValidationResult.Invalid -> return PushResult.Failure(
                "response key coverage mismatch: ${plan.inconsistentKeys.toList().joinToString()}",
            )
        }
        // All deletes, inserts and the metadata row commit together or roll back together. An
        // exception from any DAO call is not caught here and propagates to the caller.
        database.withTransaction {
            // Key deletes run first, then key inserts, then translation deletes, then translation
            // inserts.
            plan.deletes.forEach { dao.deleteKeyByLanguage(it) }
            plan.keyUpserts.forEach { item ->
                dao.insertKey(DynamicTextKeyEntity(item.key, item.module, item.isDeleted))
            }
            // Grouping by key means one DAO call per key with all of its locales. For example,
            // three deletes across two keys make two calls.
            plan.translationDeletes.groupBy { it.key }.forEach { (key, deleteItems) ->
                dao.deleteTranslationsByLocales(key, deleteItems.map { it.locale })
            }
            if (plan.translationUpserts.isNotEmpty()) {
                dao.insertTranslations(
                    plan.translationUpserts.map {
                        DynamicTextTranslationEntity(it.key, it.locale, it.value, it.updatedAtMs)
                    },
                )
            }
            // Metadata is written last in the transaction, and its presence is what
            // loadExistingTexts checks.
            dao.insertMetadata(
                DynamicTextMetadataEntity(
                    validatedAppVersionCode = appVersionCode,
                    lastSuccessAtMs = lastSuccessAtMs,
                ),
            )
        }
        // changedKeys combines the keys from all four change lists of the plan.
        return PushResult.Success(
            changedKeys = plan.deletes + plan.keyUpserts.map { it.key } + plan.translationUpserts.map { it.key } + plan.translationDeletes.map { it.key },
            lastSuccessAtMs = lastSuccessAtMs,
            timestampConflicts = plan.timestampConflicts,
            olderRemoteKeys = plan.olderRemoteKeys,
        )
    }

    /**
     * Checks run in a fixed order: blank key, blank module, then deleted items are accepted with
     * no translations and no further checks. Live items then go through the duplicate, blank,
     * language-filter and timestamp checks.
     */
    private fun parseItem(
        item: DynamicTextItemDto,
        requestedLanguages: Set<String>?,
    ): KeyParseResult {
        if (item.languageKey.isBlank()) return KeyParseResult.Rejected("response contains blank language_key")
        if (item.belongModule.isBlank()) return KeyParseResult.Rejected("${item.languageKey} has blank belong_module")
        if (item.isDeleted) {
            return KeyParseResult.Accepted(
                RemoteTextRecord(
                    key = item.languageKey,
                    module = item.belongModule,
                    isDeleted = true,
                    translations = emptyMap(),
                ),
            )
        }
        // Duplicates are checked across the full list, including unsupported languages, so two
        // entries with the same unsupported code still reject the key.
        val duplicate = item.languageList.groupBy { it.languageCode }.any { it.value.size > 1 }
        if (duplicate) return KeyParseResult.Rejected("${item.languageKey} has duplicate languages")
        // Unsupported or not requested languages are skipped, not rejected.
        val translations = item.languageList.mapNotNull { dto ->
            if (dto.languageCode.isBlank() || dto.wordsDesc.isBlank()) {
                return KeyParseResult.Rejected("${item.languageKey} has blank language or text")
            }
            if (dto.languageCode !in SUPPORTED_LANGUAGES) return@mapNotNull null
            // Example: for entries en, fr and xx with requestedLanguages {en}, xx is dropped as
            // unsupported, fr as not requested, and only en remains.
            if (requestedLanguages != null && dto.languageCode !in requestedLanguages) return@mapNotNull null
            val updatedAtMs = dto.updatedAtMs
                ?: return KeyParseResult.Rejected("${item.languageKey} ${dto.languageCode} has missing updated_at_ms")
            // A missing or negative timestamp rejects the key, while zero is accepted.
            if (updatedAtMs < 0) return KeyParseResult.Rejected("${item.languageKey} ${dto.languageCode} has invalid updated_at_ms")
            dto.languageCode to TranslationRecord(dto.wordsDesc, updatedAtMs)
        }.toMap()
        // Templates are resolved on plain strings, then each result is paired with its original
        // timestamp. getValue requires every rendered language to be present in the input map.
        return when (val rendered = planner.resolveTemplates(translations.mapValues { it.value.value })) {
            is ResolveResult.Success -> KeyParseResult.Accepted(
                RemoteTextRecord(
                    key = item.languageKey,
                    module = item.belongModule,
                    isDeleted = false,
                    translations = rendered.map.mapValues { (language, value) ->
                        TranslationRecord(value, translations.getValue(language).updatedAtMs)
                    },
                ),
            )
            is ResolveResult.Failure -> KeyParseResult.Rejected("${item.languageKey} ${rendered.reason}")
        }
    }

    /**
     * Reads a single cached value and passes on the DAO's nullable result as is.
     */
    suspend fun queryCachedKeys(languageKey: String, locale: String): String? =
        dao.getTextValue(languageKey, locale)

    suspend fun loadExistingTexts(locale: String, keys: Set<String>): CacheRestore {
        // A null textsByKey means there is no metadata yet, which is different from an empty map
        // meaning no cached texts matched.
        if (dao.getMetadata() == null) return CacheRestore(metadataValid = false, textsByKey = null)
        // All translations for the locale are loaded, then filtered in memory down to the
        // requested keys.
        return CacheRestore(
            metadataValid = true,
            textsByKey = dao.getTranslationsForLocale(locale)
                .filter { it.languageKey in keys }
                .associate { it.languageKey to it.textValue },
        )
    }

    companion object {
        /**
         * Codes are matched exactly and are case-sensitive. Languages outside this set are dropped
         * during parsing rather than rejected.
         */
        private val SUPPORTED_LANGUAGES = setOf(
            "zh",
            "zh-hant",
            "en",
            "ar",
            "de",
            "es",
            "fr",
            "it",
            "ja",
            "ko",
            "nl",
            "pl",
            "pt",
        )
    }
}
