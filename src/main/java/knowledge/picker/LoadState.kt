/*
 * Stages of loading the resource tree; only Success and Loaded carry a tree, the others carry no
 * data.
 */
package knowledge.picker

import com.altavik.feature.knowledge.data.model.ResourceTree

sealed class LoadState {
    object Loading : LoadState()
    data class  Success(val resourceTree: ResourceTree) : LoadState()
    object Empty   : LoadState()
    object Failed  : LoadState()
    data object Error : LoadState()
    data class Loaded(
        val resourceTree: ResourceTree,
    ) : LoadState()
}
