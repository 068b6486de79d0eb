/*
 * Holds the saving flag and the skill being edited, validates and trims input, and reports results
 * as one-shot events. loadDetail must run before saveSkill, because saveSkill asserts that the
 * detail is non-null. Only the fields that differ from the loaded detail go to the repository.
 */
package com.altavik.feature.skill.ui.edit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cybetor.core.models.skill.SkillDetail
import app.common.ids.ResourceIds
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.skill3.SkillRepository
import app.res2.TextIds

class SkillEditViewModel(
    private val repository: SkillRepository,
) : ViewModel() {

    private val mutableState = MutableStateFlow(SkillEditUiState())
    val state: StateFlow<SkillEditUiState> = mutableState.asStateFlow()

    // 单次事件，不做重放
    private val eventChannel = MutableSharedFlow<UiEvent>(extraBufferCapacity = 4)
    val events = eventChannel.asSharedFlow()

    private var detailLoaded = false

    /**
     * 触发 Dismiss 单次事件，通知 UI 关闭页面
     */
    fun requestDismiss() {
        eventChannel.tryEmit(UiEvent.Dismiss)
    }

    /**
     * detail 只写入一次
     */
    fun loadDetail(detail: SkillDetail) {
        // A separate flag, not a null check on state, makes the first detail win.
        if (detailLoaded) return
        detailLoaded = true
        mutableState.update { state -> state.copy(detail = detail) }
    }

    fun saveSkill(name: String, description: String) {
        val current = mutableState.value
        if (current.isSaving) return

        val trimmedName = name.trim()
        val trimmedDesc = description.trim()

        // A whitespace-only name such as "  " trims to empty and only shows a message.
        if (trimmedName.isEmpty()) {
            eventChannel.tryEmit(UiEvent.ShowResMessage(TextIds.skillNameEmpty))
            return
        }

        val detail = current.detail!!
        // An input of " Run " against the stored "Run" counts as unchanged and succeeds without
        // calling the repository.
        if (trimmedName == detail.name && trimmedDesc == detail.description) {
            eventChannel.tryEmit(UiEvent.SaveSuccess(detail))
            return
        }

        mutableState.update { it.copy(isSaving = true) }

        viewModelScope.launch {
            // Null marks an unchanged field; for example, changing only the description calls
            // updateSkill(id, null, newDesc).
            val newName = if (trimmedName != detail.name) trimmedName else null
            val newDesc = if (trimmedDesc != detail.description) trimmedDesc else null
            val result = repository.updateSkill(detail.skillId, newName, newDesc)

            result.fold(
                onSuccess = {
                    val updated = detail.copy(name = trimmedName, description = trimmedDesc)
                    mutableState.update { it.copy(isSaving = false) }
                    eventChannel.tryEmit(UiEvent.SaveSuccess(updated))
                },
                onFailure = { error ->
                    mutableState.update { it.copy(isSaving = false) }
                    val msg = error.message
                    if (!msg.isNullOrBlank()) {
                        eventChannel.tryEmit(UiEvent.ShowMessage(msg))
                    } else {
                        // A null or blank error message falls back to the generic operation-failed
                        // text.
                        eventChannel.tryEmit(UiEvent.ShowResMessage(ResourceIds.operationFailed))
                    }
                }
            )
        }
    }

}
