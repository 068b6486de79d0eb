/*
 * Drives the selector screen through one state flow. selectScene resets the state and loads
 * categories, and on success it requests the first page for category 0. loadPage marks its keyed
 * paging entry busy at once, then fetches from the repository and either replaces the templates
 * (refresh) or appends to them. maybeLoadNextPage and selectCategory decide from the scroll
 * position and tab changes when to call loadPage. Each async result is dropped if the scene or
 * office changed in the meantime.
 */
package templateselector

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.template2.TemplateRepository
import com.cybetor.core.models.template_selector.TemplateSelectorScene
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TemplateSelectorViewModel internal constructor(private val repository: TemplateRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(TemplateSelectorUiState())
    val uiState: StateFlow<TemplateSelectorUiState> = _uiState

    /**
     * Fetches category list for [scene]; first template page loads only after categories succeed.
     */
    fun selectScene(scene: TemplateSelectorScene, officeId: String) {
        val current = _uiState.value
        // Skips only when categories are already loaded for the same scene and office; an earlier
        // failed or still running load for the same pair starts again.
        if (current.categories.isNotEmpty() && current.scene == scene && current.officeId == officeId) {
            return
        }
        viewModelScope.launch {
            // Replacing the whole state drops the categories and every cached page, so paging from
            // a previous scene cannot show.
            _uiState.value = TemplateSelectorUiState(
                scene = scene,
                officeId = officeId,
                isCategoryLoading = true,
            )
            repository.loadCategories(scene)
                .onSuccess { categories ->
                    if (_uiState.value.scene != scene || _uiState.value.officeId != officeId) return@onSuccess
                    _uiState.update { state ->
                        state.copy(
                            categories = categories,
                            selectedIndex = 0,
                            isCategoryLoading = false,
                            categoryError = null,
                        )
                    }
                    // Called after the update so that loadPage reads the new categories from
                    // state; index 0 matches the selectedIndex reset above.
                    loadPage(0, refresh = true)
                }
                .onFailure { throwable ->
                    if (_uiState.value.scene != scene || _uiState.value.officeId != officeId) return@onFailure
                    _uiState.update { state ->
                        state.copy(
                            isCategoryLoading = false,
                            categoryError = throwable.message.orEmpty(),
                        )
                    }
                }
        }
    }

    fun loadPage(index: Int, refresh: Boolean) {
        val state = _uiState.value
        // An out-of-range index does nothing, which also covers calls made before the categories
        // load.
        val category = state.categories.getOrNull(index) ?: return
        val key = PagingKeys.pagingKey(state.scene, category.tagId)
        // This snapshot is taken before the request, and the result callbacks build on it rather
        // than on the state at completion.
        val current = state.pagingByKey[key] ?: TemplateSelectorPagingState()
        val loading = if (refresh) {
            current.copy(isLoading = true, isLoadingMore = false, error = null)
        } else {
            current.copy(isLoading = false, isLoadingMore = true, error = null)
        }
        // Published before the launch, so a later call already sees isLoading or isLoadingMore set
        // for this key.
        _uiState.update { s -> s.copy(pagingByKey = s.pagingByKey + (key to loading)) }

        viewModelScope.launch {
            // A refresh always restarts at offset 0; otherwise paging continues from the offset
            // that the last response returned.
            repository.loadTemplateList(
                scene = state.scene,
                tagId = category.tagId,
                offset = if (refresh) 0 else current.offset,
                officeId = state.officeId,
            ).onSuccess { response ->
                val merged = if (refresh) {
                    response.template
                } else {
                    // Appends to the snapshot's templates; for example, 20 cached plus 20 returned
                    // gives 40.
                    current.templates + response.template
                }
                // Only the scene and office are checked, because the key already ties the result
                // to its category; a result for a tab the user left still fills that tab's cache.
                _uiState.update { s ->
                    if (s.scene != state.scene || s.officeId != state.officeId) return@update s
                    s.copy(
                        pagingByKey = s.pagingByKey + (key to TemplateSelectorPagingState(
                            templates = merged,
                            offset = response.offset,
                            hasMore = response.hasMore,
                            isLoading = false,
                            isLoadingMore = false,
                            error = null,
                        )),
                    )
                }
            }.onFailure { throwable ->
                _uiState.update { s ->
                    if (s.scene != state.scene || s.officeId != state.officeId) return@update s
                    // On failure the previous templates, offset and hasMore are kept, so a failed
                    // refresh leaves the old items visible with the error set.
                    s.copy(
                        pagingByKey = s.pagingByKey + (key to current.copy(
                            isLoading = false,
                            isLoadingMore = false,
                            error = throwable.message.orEmpty(),
                        )),
                    )
                }
            }
        }
    }

    fun maybeLoadNextPage(visibleItemIndex: Int) {
        val state = _uiState.value
        val paging = state.currentPagingOrEmpty()
        // Prefetches once the visible index is within three of the end; with 20 templates, index
        // 17 or later triggers a load. The busy check stops a second request while one is running.
        if (visibleItemIndex >= paging.templates.size - 3 && paging.hasMore && !paging.isBusy) {
            loadPage(state.selectedIndex, refresh = false)
        }
    }

    fun selectCategory(index: Int) {
        val state = _uiState.value
        if (index < 0 || index >= state.categories.size) return
        // The selection is updated first so that currentPaging below resolves the new category's
        // key.
        _uiState.update { it.copy(selectedIndex = index) }
        val paging = _uiState.value.currentPaging()
        // Loads only on a first visit, or when the entry is empty, has no error and is not busy;
        // an entry holding an error is not reloaded here.
        if (paging == null || (paging.templates.isEmpty() && paging.error == null && !paging.isBusy)) {
            loadPage(index, refresh = true)
        }
    }
}
