/*
 * Holds entry and switch tracking values in one immutable record that both kotlinx serialization
 * and Java serialization can write.
 */
package com.cybetor.core.models.model_selector

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an instance needs no arguments; entryMode and primarySkillConfig
 * stay null when unset.
 */
@Serializable
data class AgentModeSwitchTracking(
	val entryEventName: String = "",
	val entryInfoEntity: String = "",
	val entryPage: String = "",
	val entryFrom: String = "",
	val entryOfficeId: String = "",
	val entryMode: Int? = null,
	val entryModelKey: String = "",
	val entrySkillId: String = "",
	val entryTemplateId: String = "",
	val switchTrackFrom: String = "",
	val switchOfficeId: String = "",
	val switchProjectId: String = "",
	val primarySkillConfig: PrimarySkillModelConfigTracking? = null,
) : java.io.Serializable
