/*
 * Builds the app-mode web link for a project detail page from chat route arguments, or returns
 * null when neither a project id nor a session id is present. buildProjectUrl picks the host by
 * environment and language, then appends the encoded id, theme, token and an optional query
 * parameter. buildQuery puts a skill reference tag, built as a one-element JSON array, in front of
 * the user's text, unless that text already names the same skill id or legacy sub office id. Every
 * value passes through encodeUrlComponent before it enters the URL.
 */
package app.chat.inject

import app.env.Environment
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2RoutePrimarySkill
import java.net.URLEncoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal object ProjectLinkBuilder {
    fun buildProjectUrl(
        args: ChatV2ProjectDetailArgs,
        env: Environment,
        chinese: Boolean,
        theme: String,
        token: String?,
    ): String? {
        // Falls back to the session id when the project id is blank; both are trimmed first, so an
        // id of only spaces counts as missing.
        val projectId = args.projectId.trim().ifBlank { args.sessionId.trim() }
        if (projectId.isBlank()) return null
        val query = buildQuery(args)
        return buildString {
            append(baseUrl(env, chinese))
            append("/project/")
            append(encodeUrlComponent(projectId))
            // A null token still produces an empty token parameter rather than dropping the
            // parameter.
            append("?is_app=true")
            append("&theme=")
            append(encodeUrlComponent(theme))
            append("&token=")
            append(encodeUrlComponent(token.orEmpty()))
            // The query parameter is left out only when both the skill reference prefix and the
            // query body are empty.
            if (query.isNotBlank()) {
                append("&")
                append("query")
                append("=")
                append(encodeUrlComponent(query))
            }
        }
    }

    fun encodeUrlComponent(value: String): String {
        // URLEncoder does form encoding and turns spaces into '+'; a literal plus in the input is
        // already encoded as %2B, so this replace only rewrites encoded spaces. For example "a
        // b+c" becomes "a%20b%2Bc".
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20")
    }

    /**
     * Each when is exhaustive over Environment, so adding an environment constant fails
     * compilation here until it gets a host.
     */
    private fun baseUrl(env: Environment, chinese: Boolean): String {
        return if (chinese) {
            when (env) {
                Environment.PROD -> "https://www.cn-portal.example"
                Environment.PRE -> "https://beta-pre.cn-portal.example"
                Environment.TEST -> "https://beta-test2.cn-portal.example"
            }
        } else {
            when (env) {
                Environment.PROD -> "https://global-portal.example"
                Environment.PRE -> "https://www-pre.global-portal.example"
                Environment.TEST -> "https://www-test.global-portal.example"
            }
        }
    }

    private fun buildQuery(args: ChatV2ProjectDetailArgs): String {
        // The origin query wins over the initial query; a blank origin query falls back to the
        // initial one.
        val body = args.originQuery.trim().ifBlank { args.initialQuery.trim() }
        // With no primary skill, or when buildSkillReference returns an empty string, the body is
        // sent without a prefix.
        val reference = args.initialPrimarySkill?.let { buildSkillReference(it, body) }.orEmpty()
        return reference + body
    }

    private fun buildSkillReference(skill: ChatV2RoutePrimarySkill, query: String): String {
        val skillId = skill.skillId.trim()
        val skillKey = skill.skillKey.trim()
        val name = skill.name.trim()
        val legacySubOfficeId = skill.legacySubOfficeId.trim()
        // A skill that has only a name and no identifier produces no reference.
        if (skillId.isBlank() && skillKey.isBlank() && legacySubOfficeId.isBlank()) return ""
        // Skips the tag when the body already carries a reference to this skill, so routing the
        // same text again does not duplicate it.
        if (hasSkillReference(query, skillId, legacySubOfficeId)) return ""
        val element = buildJsonObject {
            put("ref_type", "skill")
            put("file_type", "skill")
            if (name.isNotBlank()) {
                put("file_name", name)
                put("skill_name", name)
            }
            if (skillId.isNotBlank()) put("skill_id", skillId)
            if (skillKey.isNotBlank()) put("skill_key", skillKey)
            if (legacySubOfficeId.isNotBlank()) put("legacy_sub_office_id", legacySubOfficeId)
            // The icon prefers iconUrl and falls back to lightIcon; fields that are blank after
            // trimming are left out rather than written as empty strings.
            skill.iconUrl.trim().ifBlank { skill.lightIcon.trim() }.takeIf { it.isNotBlank() }?.let { put("icon_url", it) }
            skill.darkIcon.trim().takeIf { it.isNotBlank() }?.let { put("dark_icon_url", it) }
            put("from_skill_bar", 1)
        }
        // Produces a JSON array with a single object, wrapped in reference tags, such as
        // <reference>[{"ref_type":"skill",...}]</reference>.
        return "<reference>${JsonArray(listOf(element))}</reference>"
    }

    private fun hasSkillReference(
        text: String,
        skillId: String,
        legacySubOfficeId: String,
    ): Boolean {
        // Plain substring match on the serialized key and value, accepting no space or exactly one
        // space after the colon; other spacing or escaped values are not recognized.
        return (
            skillId.isNotBlank() &&
                (
                    text.contains("\"skill_id\":\"$skillId\"") ||
                        text.contains("\"skill_id\": \"$skillId\"")
                    )
            ) ||
            (
                legacySubOfficeId.isNotBlank() &&
                    (
                        text.contains("\"legacy_sub_office_id\":\"$legacySubOfficeId\"") ||
                            text.contains("\"legacy_sub_office_id\": \"$legacySubOfficeId\"")
                        )
                )
    }
}
