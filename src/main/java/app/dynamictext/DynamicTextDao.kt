package app.dynamictext

/**
 * The Room DAO over the dynamic_text_keys, dynamic_text_translations and dynamic_text_metadata
 * tables. DynamicTextDaoImpl is its generated implementation: every insert is an upsert and every
 * write runs in a transaction.
 */
abstract class DynamicTextDao {
    abstract suspend fun insertKey(entity: DynamicTextKeyEntity)

    abstract suspend fun insertTranslations(entities: List<DynamicTextTranslationEntity>)

    abstract suspend fun insertMetadata(metadata: DynamicTextMetadataEntity)

    abstract suspend fun deleteTranslationsByLocales(languageKey: String, locales: List<String>)

    abstract suspend fun deleteKeyByLanguage(languageKey: String)

    abstract suspend fun getAllKeys(): List<DynamicTextKeyWithTranslations>

    abstract suspend fun getTranslationsForLocale(locale: String): List<DynamicTextCachedValue>

    abstract suspend fun getTextValue(languageKey: String, locale: String): String?

    abstract suspend fun getMetadata(): DynamicTextMetadataEntity?
}
