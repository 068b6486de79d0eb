/*
 * Starts the fragment's collectors as sibling coroutines in the receiver scope, so cancelling that
 * scope stops them together. The last coroutine watches the view model's mode flag and selection
 * map, redraws list rows with the DefaultTab payload, and then reports the selection to the
 * fragment.
 */
package com.altavik.feature.knowledge.ui

import com.cybetor.core.models.resource.ResourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import knowledge2.KnowledgeListItem

fun CoroutineScope.runInScope(fragment: KnowledgeListFragment) {
    launch { fragment.collectListSource() }

    launch { fragment.loadUploadList() }

    launch { fragment.loopUiEvents() }

    launch { fragment.collectLoadStates() }

    launch { fragment.collectPages() }

    launch { fragment.loadHeaderText() }

    launch {
        val viewModel = KnowledgeListFragment.getViewModelOf(fragment)
        // Seeded with the current flag, so a first emission with an unchanged mode and an empty
        // selection takes the narrow path and redraws nothing.
        var lastMode = viewModel.flagFlow.value
        var lastResourceType: ResourceType? = null
        var lastUidList: Set<String> = emptySet()
        combine(viewModel.flagFlow, viewModel.selectionFlow, ::Pair).collect {
            val (modeTmp, selectionMap) = it
            val uidList = selectionMap.keys
            // Only the first entry's type is read, so a change in that type forces the full redraw
            // below.
            val resourceType = selectionMap.values.firstOrNull()?.type

            if (lastMode == modeTmp && lastResourceType == resourceType) {
                // Only ids whose selection state flipped need a redraw
                val uiUpdateList =
                    lastUidList + uidList - lastUidList.intersect(uidList)
                if (uiUpdateList.isNotEmpty()) {
                    val adapter = KnowledgeListFragment.getAdapterOf(fragment)
                    adapter.snapshot().items.forEachIndexed { index, item ->
                        if ((item as? KnowledgeListItem)?.resource?.id in uiUpdateList) {
                            adapter.notifyItemChanged(index, KnowledgeTab.DefaultTab)
                        }
                    }
                }
            } else {
                // The mode or the type changed, so every row of both adapters is redrawn.
                KnowledgeListFragment.getUploadingAdapterOf(fragment).run {
                    notifyItemRangeChanged(0, itemCount, KnowledgeTab.DefaultTab)
                }
                KnowledgeListFragment.getAdapterOf(fragment).run {
                    notifyItemRangeChanged(0, itemCount, KnowledgeTab.DefaultTab)
                }
            }
            KnowledgeListFragment.onSelectionUpdated(fragment, modeTmp, selectionMap)
            lastMode = modeTmp
            lastUidList = uidList.toSet()
            lastResourceType = resourceType
        }
    }
}
