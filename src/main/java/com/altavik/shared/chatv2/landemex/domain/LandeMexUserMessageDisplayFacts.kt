/*
 * Carries a user message's display data: attachments, an optional template and skill capability
 * options.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so any may be omitted.
 */
@Serializable
public data class LandeMexUserMessageDisplayFacts(
  val inputAttachments: List<LandeMexInputAttachment> = emptyList(),
  val template: LandeMexUserTemplateDisplayFact? = null,
  val skillCapabilityOptions: LandeMexSkillCapabilityOptions? = null,
)
