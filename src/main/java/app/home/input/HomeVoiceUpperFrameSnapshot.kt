/*
 * Holds one frozen copy of the home input's state: draft text and segments, attachments, template
 * and skill picks, agent mode and model choices, the networking toggle and the text selection
 * range.
 */
package app.home.input

import app.home.input2.HomeInputAttachment
import app.home.input2.HomeInputReference
import app.home.input2.HomeInputSegment
import app.home.input2.HomeInputTemplateAttachment
import app.home.input2.HomeInputTemplateUsageTracking
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig

/**
 * As a data class, equality and copy cover all eighteen fields. The nullable networkingEnabled and
 * selection bounds let "not set" differ from false or zero.
 */
data class HomeVoiceUpperFrameSnapshot(
    val text: String,
    val segments: List<HomeInputSegment>,
    val attachments: List<HomeInputAttachment>,
    val templateAttachment: HomeInputTemplateAttachment?,
    val templateUsageTracking: HomeInputTemplateUsageTracking,
    val primarySkill: HomeInputReference?,
    val selectedPrimarySkillOptionsJson: String?,
    val selectedPrimarySkillOptions: Map<String, String>,
    val selectedPrimarySkillModelJson: String?,
    val skillReferences: List<HomeInputReference>,
    val agentMode: AgentMode,
    val isDeepResearch: Boolean,
    val agentModeSwitchConfig: AgentModeSwitchConfig?,
    val selectedModelKey: String?,
    val selectedModelName: String?,
    val networkingEnabled: Boolean?,
    val selectionStart: Int?,
    val selectionEnd: Int?
)
