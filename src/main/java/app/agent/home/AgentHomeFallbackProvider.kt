/*
 * Turns string keys into localized text and builds the fixed home scene guide cards. Text lookups
 * go through keyToResourceId, a fixed case-sensitive map from key names to string resources. The
 * strings are read from a caller-supplied context or, failing that, from the stored context passed
 * through AppLocaleManager.wrapContext. resourceIdFor, resolveText and resolveDisplayText all trim
 * the key first, so blank keys never reach the map. The provider holds no mutable state, and each
 * lookup without a supplied context wraps the stored one afresh.
 */
package app.agent.home

import android.content.Context
import app.common.ids.AppLocaleManager
import app.common.ids.R

/**
 * Keeps the Context it is built with; every lookup without a caller context derives its context
 * from this one.
 */
internal class AgentHomeFallbackProvider(
    private val context: Context,
) {

    /**
     * Called anew on each use rather than cached, so each lookup gets whatever
     * AppLocaleManager.wrapContext returns at that moment.
     */
    fun resolveContext(): Context = AppLocaleManager.wrapContext(context)

    /**
     * Trims the key and turns an empty result into null before the lookup; e.g. "
     * home_showcase_docs_title " gives the docs title resource, while "   ", null and any unlisted
     * key give null.
     */
    fun resourceIdFor(key: String?): Int? =
        key?.trim().orEmpty().takeIf(String::isNotEmpty)?.let(this::keyToResourceId)

    /**
     * Defaults the fallback to an empty string and the context to the locale-wrapped one.
     */
    fun resolveText(
        key: String?,
        fallback: String = "",
        resolverContext: Context? = null,
    ): String = resolveTextOrDefault(key, fallback, resolverContext)

    /**
     * Gives the same result as resolveText, but callers must pass the fallback and context
     * explicitly.
     */
    fun resolveDisplayText(
        key: String?,
        fallback: String,
        resolverContext: Context?,
    ): String = resolveText(key, fallback, resolverContext)

    /**
     * Returns three cards in order, cardIndex 1 to 3, for slides, docs and images; skill ids, keys
     * and image addresses are fixed here, and templateId is left empty.
     */
    fun buildSceneGuides(resolverContext: Context? = null): List<AgentSceneGuideUiModel> {
        // Resolved once so all six strings come from the same context.
        val contextUi = resolverContext ?: resolveContext()
        return listOf(
            AgentSceneGuideUiModel(
                cardIndex = 1,
                skillId = "2035279985203265536",
                skillKey = "pptx",
                templateId = "",
                title = contextUi.getString(R.string.home_showcase_slides_title),
                description = contextUi.getString(R.string.home_showcase_slides_subtitle),
                imageUrl = "https://static-us-img.assets.example/ppt/ppt_template/ppt_template_pic/2013551194227609600_01_216252801192.png",
            ),
            AgentSceneGuideUiModel(
                cardIndex = 2,
                skillId = "2037523782810075136",
                skillKey = "writing",
                templateId = "",
                title = contextUi.getString(R.string.home_showcase_docs_title),
                description = contextUi.getString(R.string.home_showcase_docs_subtitle),
                imageUrl = "https://static-us-img.assets.example/template/cover/doc/cover_20260316_065132_1773643892.png",
            ),
            AgentSceneGuideUiModel(
                cardIndex = 3,
                skillId = "2046873915687563264",
                skillKey = "image",
                templateId = "",
                title = contextUi.getString(R.string.home_showcase_images_title),
                description = contextUi.getString(R.string.home_showcase_images_subtitle),
                imageUrl = "https://static-us-img.assets.example/poster/template/pic/design_2026020900862.jpg",
            ),
        )
    }

    // Returns the localized text for a known key, the raw key otherwise, or the fallback for a blank key.
    private fun resolveTextOrDefault(key: String?, fallback: String, resolverContext: Context?): String {
        // The trimmed form is used only for the blank check and the map lookup.
        val normalized = key?.trim().orEmpty()
        return if (normalized.isEmpty()) {
            fallback
        } else {
            // An unknown key returns the caller's untrimmed key, not the fallback: " foo " comes
            // back as " foo ", while "   " returns the fallback.
            keyToResourceId(normalized)?.let { (resolverContext ?: resolveContext()).getString(it) } ?: key.orEmpty()
        }
    }

    /**
     * Exact, case-sensitive match with no trimming, so any unlisted key, including one with
     * surrounding spaces, gives null. A key added here becomes resolvable through every method
     * above.
     */
    fun keyToResourceId(key: String): Int? = when (key) {
        "home_showcase_slides_title" -> R.string.home_showcase_slides_title
        "home_showcase_slides_subtitle" -> R.string.home_showcase_slides_subtitle
        "home_showcase_docs_title" -> R.string.home_showcase_docs_title
        "home_showcase_docs_subtitle" -> R.string.home_showcase_docs_subtitle
        "home_showcase_images_title" -> R.string.home_showcase_images_title
        "home_showcase_images_subtitle" -> R.string.home_showcase_images_subtitle
        "video_home_model_info_pixverse_v5_5_cost" -> R.string.video_home_model_info_pixverse_v5_5_cost
        "home_showcase_videos_title" -> R.string.home_showcase_videos_title
        "home_showcase_websites_title" -> R.string.home_showcase_websites_title
        "home_showcase_websites_subtitle" -> R.string.home_showcase_websites_subtitle
        "video_home_model_info_sora_2_pro_cost" -> R.string.video_home_model_info_sora_2_pro_cost
        "video_home_model_info_veo3_1_fast_cost" -> R.string.video_home_model_info_veo3_1_fast_cost
        "home_skillframe_websites_placeholder" -> R.string.home_skillframe_websites_placeholder
        "home_skillframe_sheets_placeholder" -> R.string.home_skillframe_sheets_placeholder
        "app_internal_model_auto_title" -> R.string.app_internal_model_auto_title
        "video_home_model_info_seedance_1_5_pro_cost" -> R.string.video_home_model_info_seedance_1_5_pro_cost
        "home_skillframe_doc_placeholder" -> R.string.home_skillframe_doc_placeholder
        "home_skillframe_image_placeholder" -> R.string.home_skillframe_image_placeholder
        "video_home_model_info_vidu_q2" -> R.string.video_home_model_info_vidu_q2
        "home_showcase_sheets_title" -> R.string.home_showcase_sheets_title
        "video_home_model_info_pixverse_v5" -> R.string.video_home_model_info_pixverse_v5
        "video_home_model_info_wan_2_6" -> R.string.video_home_model_info_wan_2_6
        "home_skillframe_video_placeholder" -> R.string.home_skillframe_video_placeholder
        "video_home_model_info_pixverse_v5_cost" -> R.string.video_home_model_info_pixverse_v5_cost
        "video_home_model_info_seedance_1_5_pro" -> R.string.video_home_model_info_seedance_1_5_pro
        "video_home_model_info_sora_2_pro" -> R.string.video_home_model_info_sora_2_pro
        "video_home_model_info_pixverse_v5_5" -> R.string.video_home_model_info_pixverse_v5_5
        "home_skillframe_slide_placeholder" -> R.string.home_skillframe_slide_placeholder
        "video_home_model_info_vidu_q2_cost" -> R.string.video_home_model_info_vidu_q2_cost
        "home_showcase_sheets_subtitle" -> R.string.home_showcase_sheets_subtitle
        "app_internal_model_auto_desc" -> R.string.app_internal_model_auto_desc
        "home_showcase_videos_subtitle" -> R.string.home_showcase_videos_subtitle
        "video_home_model_info_kling_o1" -> R.string.video_home_model_info_kling_o1
        "video_home_model_info_kling_v3" -> R.string.video_home_model_info_kling_v3
        "video_home_model_info_veo3_1" -> R.string.video_home_model_info_veo3_1
        "video_home_model_info_wan_2_6_cost" -> R.string.video_home_model_info_wan_2_6_cost
        "video_home_model_info_veo3_1_cost" -> R.string.video_home_model_info_veo3_1_cost
        "video_home_model_info_veo3_1_fast" -> R.string.video_home_model_info_veo3_1_fast
        "video_home_model_info_kling_o1_cost" -> R.string.video_home_model_info_kling_o1_cost
        else -> null
    }

    companion object
}
