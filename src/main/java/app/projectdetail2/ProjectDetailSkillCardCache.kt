/*
 * Stores one skill card entry per origin file id as JSON in MmkvStore, under a key built from the
 * account token, the environment and the file id. get, put and remove all use buildCacheKey. When
 * there is no token or the id is blank, get returns null and the other two do nothing.
 */
package app.projectdetail2

import app.env.Environment
import app.env.EnvironmentResolver
import app.kvstore.MmkvStore
import app.result.SdkApi
import com.cybetor.core.models.skill.SkillDetail
import com.altavik.feature.project_detail.common.skill.ProjectDetailSkillCardCacheEntry
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import project.skill.SkillCardCache

class ProjectDetailSkillCardCache(
    private val accountService: SdkApi,
    private val environmentResolver: EnvironmentResolver,
) : SkillCardCache {

    private val json: Json = Json {
        configureJson()
    }

    override fun get(originFileId: String): ProjectDetailSkillCardCacheEntry? {
        val key = buildCacheKey(originFileId) ?: return null
        val payload = MmkvStore.getString(key, null) ?: return null
        // A payload that cannot be decoded returns null instead of throwing.
        return runCatching {
            json.decodeFromString(ProjectDetailSkillCardCacheEntry.serializer(), payload)
        }.getOrNull()
    }

    override fun put(originFileId: String, detail: SkillDetail?) {
        val key = buildCacheKey(originFileId) ?: return
        MmkvStore.putString(
            key = key,
            value = json.encodeToString(
                ProjectDetailSkillCardCacheEntry.serializer(),
                ProjectDetailSkillCardCacheEntry(skillDetail = detail),
            ),
        )
    }

    override fun remove(originFileId: String) {
        val key = buildCacheKey(originFileId) ?: return
        MmkvStore.remove(key)
    }

    // Key is scoped to the signed-in account and the current environment
    private fun buildCacheKey(originFileId: String): String? {
        val token = accountService.token?.takeIf(String::isNotBlank) ?: return null
        val normalizedOriginFileId = originFileId.trim().takeIf(String::isNotBlank) ?: return null
        // Each part is cleaned and then joined with dots after the prefix; e.g. token "t" in PROD
        // with id " a/b " gives chatv2.skill_card.state.v1.t.prod.a_b.
        return listOf(
            token,
            environmentResolver.env.toEnvName(),
            normalizedOriginFileId,
        ).joinToString(
            prefix = "chatv2.skill_card.state.v1.",
            separator = ".",
        ) { sanitizeKey(it) }
    }

    private fun sanitizeKey(value: String): String {
        // Any character other than letters, digits, underscore and hyphen becomes an underscore,
        // so no part can contain the dot separator.
        return value.trim().replace(Regex("[^A-Za-z0-9_-]"), "_")
    }

    private fun Environment.toEnvName(): String {
        // The when is exhaustive, so a new Environment value must be named here before it
        // compiles. TEST keys use "dev".
        return when (this) {
            Environment.TEST -> "dev"
            Environment.PRE -> "pre"
            Environment.PROD -> "prod"
        }
    }

    private fun JsonBuilder.configureJson() {
        // Stored payloads with fields the entry class does not declare still decode, and fields
        // left at their defaults are still written out.
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    companion object
}
