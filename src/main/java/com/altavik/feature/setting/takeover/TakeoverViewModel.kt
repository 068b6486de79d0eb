/*
 * Loads a user's takeover settings through the repository, turns each present section into a
 * selectable group, and sends the chosen option ids back on save. Each load replaces the whole
 * UiState: first loading, then exactly one of groups, empty or an error message. updateOption
 * changes only the matching group's selection. save reads the current state, logs the selections
 * to the tracker, and builds a request from getItemValue for the three kinds. The save outcome is
 * emitted once through events rather than kept in state.
 */
package com.altavik.feature.setting.takeover

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.takeover.AutoTakeGroupKind
import app.takeover.DashboardTakeoverTracker
import app.takeover.TakeoverSettingGroup
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TakeoverViewModel(private val repository: TakeoverRepository) : ViewModel() {
    companion object {
        // Null when the group is absent or has no selection; a selection without an id counts as 1.
        fun getItemValue(uiState: UiState, kind: AutoTakeGroupKind): Int? {
            val option = uiState.groups.firstOrNull { it.kind == kind }?.selectedOption ?: return null
            return option.optionId ?: 1
        }

        /**
         * Only optionId 2 gives "user_confirm"; any other id, a null id or a null option gives
         * "20s", so optionId 1 yields "20s".
         */
        fun formatTakeoverOption(option: AutoTakeOptionItem?): String =
            if (option?.optionId == 2) "user_confirm" else "20s"
    }

    data class UiState(
        val loading: Boolean = true,
        val empty: Boolean = false,
        val errorMessage: String? = null,
        val groups: List<TakeoverSettingGroup> = emptyList(),
    ) {
        /**
         * True only after a load has finished with data and no error.
         */
        val canSave: Boolean
            get() = idle

        val idle: Boolean
            get() = !loading && !empty && errorMessage == null
    }

    sealed class SaveResult {
        data object SaveSuccess : SaveResult()
        data class SaveFailure(val message: String?) : SaveResult()
        data object SaveRequestMissing : SaveResult()
    }

    private val mutableState = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = mutableState.asStateFlow()

    /**
     * With no replay, a result emitted while nothing collects is dropped; the buffer lets up to
     * four results queue without suspending the emitter.
     */
    private val mutableEvents = MutableSharedFlow<SaveResult>(extraBufferCapacity = 4)
    val events: SharedFlow<SaveResult> = mutableEvents.asSharedFlow()

    /**
     * The initial state has loading = true, so this does nothing until a first
     * loadTakeoverSettings call has completed.
     */
    fun loadIfNotLoading() {
        if (!state.value.loading) {
            loadTakeoverSettings()
        }
    }

    fun loadTakeoverSettings() {
        viewModelScope.launch {
            // A fresh UiState clears old groups and errors and makes canSave false until the
            // result arrives.
            mutableState.value = UiState(loading = true)
            when (val result = repository.fetchUserSetting()) {
                is AccountState.Success -> {
                    mutableState.value = UiState(loading = false, groups = buildGroups(result.data as UserSetting))
                }

                AccountState.Empty -> {
                    mutableState.value = UiState(loading = false, empty = true)
                }

                is AccountState.Failure -> {
                    mutableState.value =
                        UiState(loading = false, errorMessage = result.message.orEmpty())
                }
            }
        }
    }

    fun save() {
        val current = mutableState.value
        if (!current.canSave) return

        val request = buildUpdateRequest(current)
        val map = buildOptionMap(current)
        // Tracking runs before the missing-request check, so a save with no selections is still
        // tracked, with an empty map.
        DashboardTakeoverTracker.trackTakeoverSave(map.toMutableMap())
        // All three are null only when no group has a selection, for example when the settings had
        // no sections.
        if (request.controlAddMore == null &&
            request.controlTodoList == null &&
            request.controlPptOutline == null
        ) {
            viewModelScope.launch { mutableEvents.emit(SaveResult.SaveRequestMissing) }
            return
        }

        viewModelScope.launch {
            when (val result = repository.submitSettingUpdate(request)) {
                is AccountState.Success -> mutableEvents.emit(SaveResult.SaveSuccess)
                // An empty response is reported as a failure with no message.
                AccountState.Empty -> mutableEvents.emit(SaveResult.SaveFailure(null))
                is AccountState.Failure -> mutableEvents.emit(
                    SaveResult.SaveFailure(result.message),
                )
            }
        }
    }

    fun updateOption(kind: AutoTakeGroupKind, option: AutoTakeOptionItem) {
        // Groups of other kinds stay as they are; if no group has this kind, the state keeps the
        // same contents.
        mutableState.update { current ->
            val updated = current.groups.map {
                if (it.kind == kind) it.copy(selectedOption = option) else it
            }
            current.copy(groups = updated)
        }
    }

    /**
     * A group of kind ADD_MORE with optionId 2 adds its key mapped to "user_confirm"; groups
     * without a selection are left out.
     */
    private fun buildOptionMap(state: UiState): Map<String, String> {
        return state.groups.mapNotNull { item ->
            val option = item.selectedOption ?: return@mapNotNull null
            item.kind.key to formatTakeoverOption(option)
        }.toMap()
    }

    private fun buildGroups(userSetting: UserSetting): List<TakeoverSettingGroup> {
        val groups = mutableListOf<TakeoverSettingGroup>()
        userSetting.controlAddMore?.let {
            groups += it.toGroupItem(AutoTakeGroupKind.ADD_MORE)
        }
        userSetting.controlTodoList?.let {
            groups += it.toGroupItem(AutoTakeGroupKind.TODO_LIST)
        }
        userSetting.controlPptOutline?.let {
            groups += it.toGroupItem(AutoTakeGroupKind.PPT_OUTLINE)
        }
        return groups
    }

    private fun UserTakeoverSetting.toGroupItem(kind: AutoTakeGroupKind): TakeoverSettingGroup =
        TakeoverSettingGroup(
            kind = kind,
            title = text.orEmpty(),
            options = autoTakeOptionList,
            selectedOption = findSelectedOption(this),
        )

    /**
     * Falls back to the first option when checkedOptionId matches none, so the result is null only
     * for an empty option list.
     */
    private fun findSelectedOption(setting: UserTakeoverSetting): AutoTakeOptionItem? =
        setting.autoTakeOptionList.firstOrNull { it.optionId == setting.checkedOptionId }
            ?: setting.autoTakeOptionList.firstOrNull()

    private fun buildUpdateRequest(state: UiState): TakeoverUpdateRequest =
        TakeoverUpdateRequest(
            controlAddMore = getItemValue(state, AutoTakeGroupKind.ADD_MORE),
            controlTodoList = getItemValue(state, AutoTakeGroupKind.TODO_LIST),
            controlPptOutline = getItemValue(state, AutoTakeGroupKind.PPT_OUTLINE),
        )
}
