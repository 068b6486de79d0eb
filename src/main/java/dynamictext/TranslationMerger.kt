/*
 * Checks a remote answer against the requested keys, then compares each remote record with the
 * local record for its key to decide what to write locally. Validation runs first and returns
 * Invalid with every offending key before any change list is built. Only a fully consistent answer
 * yields Valid, which carries key upserts, translation upserts, translation removals, missing keys
 * that exist locally, and keys with same-time conflicts or newer local edits. Per-locale
 * timestamps decide which side wins.
 */
package dynamictext

internal class TranslationMerger {
    fun mergeTranslations(
        requestedKeys: Set<String>,
        local: Map<String, LocalTextRecord>,
        remote: List<RemoteTextRecord>,
        notFoundKeys: Set<String>,
    ): ValidationResult {
        val remoteByKey: Map<String, RemoteTextRecord> = remote.associateBy { it.key }
        // These are keys that appear in more than one remote record; associateBy above keeps only
        // the last of them, so the duplicates are reported as invalid instead.
        val remoteKeys: Set<String> = remote.groupingBy { it.key }.eachCount().filterValues { it > 1 }.keys
        val answeredKeys = remoteByKey.keys.plus(notFoundKeys)
        // Every requested key must be answered exactly once, either by a remote record or as not found.
        val invalidRemoteEntries =
            answeredKeys
                .subtract(requestedKeys)
                .plus(requestedKeys.subtract(answeredKeys))
                .plus(remoteByKey.keys.intersect(notFoundKeys))
                .plus(remoteKeys)

        if (invalidRemoteEntries.isNotEmpty()) {
            return ValidationResult.Invalid(invalidRemoteEntries)
        }

        val keyChanges = mutableListOf<KeyUpsert>()
        val valueChanges = mutableListOf<TranslationUpsert>()
        val removedTranslations = mutableSetOf<TranslationId>()
        val missingKeys: MutableSet<String> = mutableSetOf()

        // A not-found key is reported as missing only when the local store still holds a record
        // for it.
        notFoundKeys.mapNotNullTo(missingKeys) { key -> key.takeIf { local.containsKey(it) } }

        val valueConflictKeys: MutableSet<String> = mutableSetOf()
        val localWinsKeys: MutableSet<String> = mutableSetOf()
        remote.forEach { remoteRecord ->
            val localRecord = local[remoteRecord.key]

            // A remote deletion drops every local translation of the key. It also needs a key
            // upsert unless the local record is already deleted under the same module.
            if (remoteRecord.isDeleted) {
                if (localRecord == null || !localRecord.isDeleted || remoteRecord.module != localRecord.module) {
                    keyChanges += remoteRecord.toRemoteEntry()
                }
                localRecord
                    ?.translations
                    ?.keys
                    ?.mapTo(removedTranslations) { locale ->
                        TranslationId(key = remoteRecord.key, locale = locale)
                    }
                return@forEach
            }

            when {
                localRecord == null -> {
                    keyChanges += remoteRecord.toRemoteEntry()
                    remoteRecord.translations.mapTo(valueChanges) { (locale, translation) ->
                        translation.createValueChange(remoteRecord.key, locale)
                    }
                }
                // A locally deleted key is revived with all of its remote translations, just like
                // a key seen for the first time.
                localRecord.isDeleted -> {
                    keyChanges += remoteRecord.toRemoteEntry()
                    remoteRecord.translations.mapTo(valueChanges) { (locale, translation) ->
                        translation.createValueChange(remoteRecord.key, locale)
                    }
                }
                else -> {
                    if (remoteRecord.module != localRecord.module) {
                        keyChanges += remoteRecord.toRemoteEntry()
                    }
                    remoteRecord.translations.forEach { (locale, translation) ->
                        val localTranslation = localRecord.translations?.get(locale)
                        // The later updatedAtMs wins for each locale. With equal times but
                        // different values, the remote value is taken and the key is flagged: both
                        // at 1000, with "Hi" locally and "Hello" remotely, gives an upsert of
                        // "Hello" and a conflict entry. Equal time and equal value yield no
                        // change.
                        when {
                            localTranslation == null -> valueChanges += translation.createValueChange(remoteRecord.key, locale)
                            translation.updatedAtMs > localTranslation.updatedAtMs ->
                                valueChanges += translation.createValueChange(remoteRecord.key, locale)
                            // A newer local edit is kept and only recorded, so nothing is upserted
                            // for this locale.
                            translation.updatedAtMs < localTranslation.updatedAtMs -> localWinsKeys += remoteRecord.key
                            translation.value != localTranslation.value -> {
                                valueChanges +=
                                    translation
                                        .createValueChange(
                                            remoteRecord.key,
                                            locale,
                                        )
                                valueConflictKeys += remoteRecord.key
                            }
                        }
                    }
                    val remoteTranslationKeys = remoteRecord.translations.keys
                    // Locales held locally but absent remotely are removed; for example, local
                    // {en, fr} against remote {en} removes fr.
                    val staleTranslationKeys = (localRecord.translations?.keys.orEmpty()) - remoteTranslationKeys
                    staleTranslationKeys.forEach { translationKey ->
                        removedTranslations +=
                            TranslationId(
                                key = remoteRecord.key,
                                locale = translationKey,
                            )
                    }
                }
            }
        }

        return ValidationResult.Valid(keyChanges, valueChanges, removedTranslations, missingKeys, valueConflictKeys, localWinsKeys)
    }

    private fun RemoteTextRecord.toRemoteEntry(): KeyUpsert =
        KeyUpsert(
            key = key,
            module = module,
            isDeleted = isDeleted,
        )

    private fun TranslationRecord.createValueChange(
        key: String,
        locale: String,
    ): TranslationUpsert =
        TranslationUpsert(
            key = key,
            locale = locale,
            value = value,
            updatedAtMs = updatedAtMs,
        )
}
