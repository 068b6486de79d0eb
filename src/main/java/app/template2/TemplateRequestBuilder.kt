/*
 * Builds the request body, cache key and endpoint flags for home template lists. The IMAGE scene
 * goes to the poster endpoint with a poster body, and every other scene goes to the plain
 * template-list endpoint. Cache keys combine the scene, or the office type for posters, with the
 * office scene id, so each filter combination caches separately. The object holds no state.
 */
package app.template2

import com.cybetor.core.models.template_selector.TemplateSelectorScene
import com.altavik.shared.template_selector.internal.data.PosterTemplateListRequest
import com.altavik.shared.template_selector.internal.data.TemplateListFilter
import com.altavik.shared.template_selector.internal.data.TemplateListRequest

internal object TemplateRequestBuilder {
    /**
     * `officeId` is used only for the IMAGE scene, where it becomes the poster match type; other
     * scenes ignore it.
     */
    fun buildHomeRequest(
        scene: TemplateSelectorScene,
        officeId: String,
        posterOfficeSceneId: String?,
        offset: Int
    ): HomeInputTemplateRequest {
        return if (scene == TemplateSelectorScene.IMAGE) {
            buildPosterRequest(officeId, posterOfficeSceneId, offset)
        } else {
            buildSceneRequest(scene, posterOfficeSceneId, offset)
        }
    }

    fun buildPosterRequest(
        matchOfficeType: String,
        posterOfficeSceneId: String?,
        offset: Int
    ): HomeInputTemplateRequest {
        // A non-empty id becomes a one-element tag list, so "abc" gives ["abc"]. Null or empty
        // gives no tags.
        val tagIds = posterOfficeSceneId?.takeIf { it.isNotEmpty() }?.let { listOf(it) } ?: emptyList()
        return HomeInputTemplateRequest(
            body = TemplateListRequest(
                offset,
                TemplateListFilter(TemplateSelectorScene.IMAGE.wireValue, posterOfficeSceneId.orEmpty())
            ),
            cacheKey = buildPosterCacheKey(matchOfficeType, posterOfficeSceneId),
            useFilterEndpoint = false,
            usePosterEndpoint = true,
            posterBody = PosterTemplateListRequest(matchOfficeType, tagIds, offset, 20)
        )
    }

    fun buildSceneRequest(
        scene: TemplateSelectorScene,
        officeSceneId: String?,
        offset: Int
    ): HomeInputTemplateRequest {
        val template = scene.wireValue
        val officeSceneIdValue = officeSceneId.orEmpty()
        // Only PPT sends the "lightning" mode; every other scene sends a null mode.
        val mode = when (scene) {
            TemplateSelectorScene.PPT -> "lightning"
            else -> null
        }
        return HomeInputTemplateRequest(
            body = TemplateListRequest(
                offset,
                TemplateListFilter(template, officeSceneIdValue, mode)
            ),
            cacheKey = buildTemplateCacheKey(
                scene.wireValue,
                officeSceneId
            ),
            useFilterEndpoint = false,
            usePosterEndpoint = false
        )
    }

    /**
     * A null or empty scene id becomes "__ALL__". For example, type "doc" with no id gives
     * "home_poster_template_data_doc___ALL__".
     */
    fun buildPosterCacheKey(matchOfficeType: String, posterOfficeSceneId: String?): String {
        val posterSceneKey = posterOfficeSceneId?.takeIf { it.isNotEmpty() } ?: "__ALL__"
        return "home_poster_template_data_${matchOfficeType}_$posterSceneKey"
    }

    fun buildRequest(
        scene: TemplateSelectorScene,
        officeSceneId: String?,
        offset: Int
    ): HomeInputTemplateRequest {
        // Always takes the scene path, so an IMAGE scene passed here skips the poster endpoint.
        return buildSceneRequest(scene, officeSceneId, offset)
    }

    fun buildTemplateCacheKey(
        template: String,
        officeSceneId: String?,
        variant: String? = null,
        category: String? = null
    ): String {
        // For example, template "ppt" with id "7" gives "home_template_data_ppt_7". Adding
        // category "c" and variant "v" gives "home_template_data_ppt_c_v_7".
        val sceneKey = officeSceneId?.takeIf { it.isNotEmpty() } ?: "__ALL__"
        if (!category.isNullOrEmpty()) {
            // The variant is only part of the key when a category is present.
            val variantSuffix = variant?.takeIf { it.isNotEmpty() }?.let { "_$it" }
            return "home_template_data_${template}_$category${variantSuffix.orEmpty()}_$sceneKey"
        }
        return "home_template_data_${template}_$sceneKey"
    }
}
