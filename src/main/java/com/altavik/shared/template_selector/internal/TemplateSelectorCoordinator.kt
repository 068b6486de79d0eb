/*
 * Implements the selector launcher on top of a template repository by opening bottom sheets and
 * turning loaded templates into previews and results. observeTemplatePreviews loads the scene's
 * list, keeps the normalized items in a per-scene cache keyed by item id, and emits preview
 * states. showPreviews and resolveResult later map a preview back to its item, trying the
 * preview's raw template first and that cache second, so a preview with no raw template resolves
 * only after its scene's list has been collected. Each show method returns early if a sheet with
 * the same tag is already attached, and a selection reaches the caller's onSelected callback as a
 * result.
 */
package com.altavik.shared.template_selector.internal

import androidx.fragment.app.FragmentManager
import com.cybetor.core.models.template_selector.TemplateSelectorAction
import com.cybetor.core.models.template_selector.TemplateSelectorConfig
import com.cybetor.core.models.template_selector.TemplateSelectorItem
import com.cybetor.core.models.template_selector.TemplateSelectorPreview
import com.cybetor.core.models.template_selector.TemplateSelectorResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.template4.PreviewState
import app.template4.TemplateSelectorLauncher
import app.template2.TemplateLoadResult
import app.template2.TemplateRepository
import templateselector.SharedStateHolder
import templateselector.getItemId
import templateselector.normalizeForScene
import templateselector.toPreview
import templateselector.toResult

class TemplateSelectorCoordinator internal constructor(
    private val repository: TemplateRepository,
) : TemplateSelectorLauncher {
    // Items of the last loaded list per scene wire value, keyed by item id.
    private val cacheByScene = mutableMapOf<String, Map<String, TemplateSelectorItem>>()

    override fun showSelector(
        fragmentManager: FragmentManager,
        config: TemplateSelectorConfig,
        onSelected: (TemplateSelectorResult) -> Unit,
    ) {
        // The tag lookup keeps one selector sheet at a time; a second call while one is shown is
        // ignored, and its callback is dropped.
        val existing = fragmentManager.findFragmentByTag("TemplateSelectorBottomSheet")
        if (existing != null) return

        // The callback goes into the shared holder rather than into the sheet's arguments, and
        // each call replaces the one stored before.
        SharedStateHolder.INSTANCE.state = onSelected
        TemplateSelectorBottomSheet.newInstance(config)
            .show(fragmentManager, "TemplateSelectorBottomSheet")
    }

    override fun showPicker(
        fragmentManager: FragmentManager,
        config: TemplateSelectorConfig,
        item: TemplateSelectorItem,
        onSelected: (TemplateSelectorResult) -> Unit,
    ) {
        val existing = fragmentManager.findFragmentByTag("TemplateDetailBottomSheet")
        if (existing != null) return

        TemplateDetailBottomSheet.newInstance(
            item = item,
            scene = config.scene,
            trackParams = config.trackParams,
            onUse = { selected, action ->
                notifyAction(onSelected, config, selected, action)
            },
        ).show(fragmentManager, "TemplateDetailBottomSheet")
    }

    override fun observeTemplatePreviews(
        config: TemplateSelectorConfig,
        maxItems: Int,
    ): Flow<PreviewState> {
        return repository.observeTemplateList(config.scene, null, 0).map { result ->
            when (result) {
                is TemplateLoadResult.Success -> {
                    // A negative maxItems is clamped to 0, which gives an empty preview list; for
                    // example, 10 templates with maxItems 3 keep only the first three.
                    val items = result.response.template
                        .take(maxItems.coerceAtLeast(0))
                        .map { it.normalizeForScene(config.scene) }
                    // The scene's cache entry is replaced on every success, so items from an
                    // earlier, longer list stop resolving; if two items share an id, the last one
                    // is kept.
                    cacheByScene[config.scene.wireValue] = items.associateBy { it.getItemId() }
                    PreviewState.Success(
                        previews = items.map { it.toPreview() },
                        isFromCache = result.isFromCache,
                    )
                }

                is TemplateLoadResult.Failure -> PreviewState.Failure(result.message)
            }
        }
    }

    override fun showPreviews(
        fragmentManager: FragmentManager,
        config: TemplateSelectorConfig,
        preview: TemplateSelectorPreview,
        onSelected: (TemplateSelectorResult) -> Unit,
    ) {
        val existing = fragmentManager.findFragmentByTag("TemplateDetailBottomSheet")
        if (existing != null) return

        // Nothing is shown when neither the raw template nor the scene cache yields an item, for
        // example before any preview list for the scene was collected.
        val item = preview.rawTemplate ?: findCachedItem(config, preview) ?: return

        TemplateDetailBottomSheet.newInstance(
            item = item,
            scene = config.scene,
            trackParams = config.trackParams,
            onUse = { selected, action ->
                notifyAction(onSelected, config, selected, action)
            },
        ).show(fragmentManager, "TemplateDetailBottomSheet")
    }

    override fun resolveResult(
        config: TemplateSelectorConfig,
        preview: TemplateSelectorPreview,
    ): TemplateSelectorResult? {
        val item = preview.rawTemplate ?: findCachedItem(config, preview) ?: return null
        return item.toResult(scene = config.scene)
    }

    private fun notifyAction(
        onSelected: (TemplateSelectorResult) -> Unit,
        config: TemplateSelectorConfig,
        selectedItem: TemplateSelectorItem,
        action: TemplateSelectorAction,
    ) {
        onSelected(selectedItem.toResult(action, config.scene))
    }

    private fun findCachedItem(
        config: TemplateSelectorConfig,
        preview: TemplateSelectorPreview,
    ): TemplateSelectorItem? {
        return cacheByScene[config.scene.wireValue]?.get(preview.id)
    }
}
