/*
 * Holds app runtime settings decoded with kotlinx.serialization, mapping each JSON key to a
 * property through SerialName. Every property has a default, so a key missing from the payload
 * takes that value instead of failing decoding. Nullable fields use null to mean the setting was
 * not sent, while several strings default to empty or placeholder text.
 */
package com.cybetor.core.models.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// App runtime settings (pay, resources, etc.)
@Serializable
data class SetupConfig(
    @SerialName("pay")
    val payConfig: PayConfig = PayConfig.`default`,
    @SerialName("notification")
    val notification: NotificationConfig? = null,
    @SerialName("new_version")
    val newVersion: NewVersion? = null,
    @SerialName("resource")
    val resource: ResourceConfig = ResourceConfig.`default`,
    @SerialName("download")
    val download: Map<String, List<FormatItem>>? = null,
    @SerialName("home_load_url")
    val homeLoadUrl: String? = "",
    @SerialName("task_request_interval")
    val taskRequestInterval: Int = 30,
    @SerialName("new_user_guide")
    val newUserGuideList: List<NewUserGuide>? = null,
    @SerialName("join_discord_code")
    val joinDiscordCode: String? = "DISCORD_INVITE_CODE",
    @SerialName("feedback_email")
    val feedbackEmail: String? = "feedback@mail.example",
    @SerialName("device_not_responding")
    val deviceNotResponding: String? = null,
    @SerialName("help_center_url")
    val helpCenterUrl: String? = "",

    @SerialName("artifact_source")
    val artifactSource: ArtifactSource? = null,

    @SerialName("invest_scene")
    val investScene: String? = null,

    @SerialName("show_voice_input_button")
    val showVoiceInputButton: Boolean = true,

    @SerialName("show_real_time_transcript_entrance")
    val showRealTimeTranscriptEntrance: Boolean = false,

    @SerialName("resource_domain_white_list")
    val resourceDomainWhiteList: List<String>? = null,

    @SerialName("membership_carousel_images")
    val membershipCarouselImages: List<MembershipCarouselImage>? = null,

    @SerialName("member_config")
    val memberConfig: MemberConfig? = null,

    @SerialName("voice_notes_recommend_querys_for_chat")
    val recommendQuerys: List<RecommendQuery>? = null,

    @SerialName("hardware_open")
    val hardwareOpen: Boolean? = null,

    @SerialName("hardware_shop_url")
    val hardwareShopUrl: String? = null,

    @SerialName("app_skill_creator_prompt")
    val appSkillCreatorPrompt: String? = null,
) {
    // Computed on each read with no backing field, so it is not serialized; null becomes an empty
    // string and surrounding whitespace is removed, so "  x  " yields "x".
    val trimmedHardwareShopUrl: String
        get() = hardwareShopUrl?.trim().orEmpty()

    companion object {
        // Built once from the constructor defaults, so it matches what decoding an empty JSON
        // object would produce.
        val `default`: SetupConfig = SetupConfig()
    }
}
