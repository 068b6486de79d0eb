package knowledge.picker

import com.altavik.feature.knowledge.data.model.ResourceTree

/** 资源加载与过滤状态 */
internal sealed class LoadState {
    data object Loading : LoadState()
    /**
     * Empty means every file was filtered out; a failed fetch is Error.
     */
    data object Empty : LoadState()
    data object Error : LoadState()
    data class Loaded(
        val resourceTree: ResourceTree,
    ) : LoadState()
}
