/*
 * Holds a turn's model choice and, in toRequest, validates it and maps it to wire values: mode 1
 * sends only turn mode 1, while mode 2 sends a trimmed name and a lowercased scope. Names and
 * scopes are normalized the same way in agentLlmName and toRequest.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable
import app.ralvedor.LandeMexTurnModelWireValues
import java.util.Locale

/**
 * Turn model choice: mode 1 is the smart model, mode 2 an explicit model given by
 * llm_name / llm_name_for_skill (omitted on wire when absent).
 */
@Serializable
data class LandeMexTurnModelPreference(
  val mode: Int? = null,
  val llmName: String? = null,
  val llmNameForSkill: String? = null,
) {
  /** Trimmed model name of an explicit agent-scoped pick; null otherwise. */
  val agentLlmName: String?
    get() {
      // Normalizes like toRequest but validates nothing; for mode 2, llmName " m1 " and scope "
      // Agent " give "m1".
      val trimmedLlmName = llmName?.trim()?.takeIf { it.isNotEmpty() }
      val normalizedSkillScope = llmNameForSkill?.trim()?.takeIf { it.isNotEmpty() }?.lowercase(Locale.US)
      if (mode != 2 || normalizedSkillScope != "agent") return null
      return trimmedLlmName
    }

  fun toRequest(): LandeMexTurnModelWireValues {
    val trimmedLlmName = llmName?.trim()?.takeIf { it.isNotEmpty() }
    val normalizedSkillScope = llmNameForSkill?.trim()?.takeIf { it.isNotEmpty() }?.lowercase(Locale.US)

    // Blank strings count as absent, so a whitespace-only name or scope passes these checks as
    // null.
    require(mode == null || mode in 1..2) {
      "turn model mode must be 1 or 2"
    }
    require(normalizedSkillScope == null || normalizedSkillScope in skillScopes) {
      "llm_name_for_skill must be agent, image, or video"
    }
    // A scope without a name is rejected in any mode.
    require(trimmedLlmName != null || normalizedSkillScope == null) {
      "llm_name_for_skill requires llm_name"
    }

    if (mode == 1) {
      require(trimmedLlmName == null && normalizedSkillScope == null) {
        "smart model mode cannot carry llm_name or llm_name_for_skill"
      }
      return LandeMexTurnModelWireValues(turnMode = 1)
    }

    // Reached only with mode null or 2, so a null mode fails here.
    require(mode == 2) { "turn model preference is empty" }
    require(!trimmedLlmName.isNullOrBlank()) { "explicit model requires llm_name" }
    // A null scope also fails, since null is not in skillScopes.
    require(normalizedSkillScope in skillScopes) {
      "explicit model requires llm_name_for_skill=agent, image, or video"
    }

    // The same trimmed name fills both the envelope name and the app-server model.
    return LandeMexTurnModelWireValues(
      turnMode = 2,
      envelopeLlmName = trimmedLlmName,
      envelopeLlmNameForSkill = normalizedSkillScope,
      appServerModel = trimmedLlmName,
    )
  }

  companion object {
    fun smart(): LandeMexTurnModelPreference =
      LandeMexTurnModelPreference(mode = 1)

    /** Explicit model for agent scope. */
    fun ofAgent(modelKey: String): LandeMexTurnModelPreference =
      LandeMexTurnModelPreference(
        mode = 2,
        llmName = modelKey,
        llmNameForSkill = "agent",
      )

    /**
     * The scope is stored as given; toRequest later trims, lowercases and checks it.
     */
    fun ofModelAndScope(modelKey: String, scope: String): LandeMexTurnModelPreference =
      LandeMexTurnModelPreference(
        mode = 2,
        llmName = modelKey,
        llmNameForSkill = scope,
      )

    private val skillScopes = setOf("agent", "image", "video")
  }
}
