/*
 * Backs the skill detail screen: one state flow holds the shown SkillDetail and its flags, and a
 * one-shot effect flow tells the UI to toast, navigate, download or finish. load() seeds the state
 * once, and every later action reads the detail from the current state, logs analytics where it
 * does, and emits an effect. Deleting and auto-invoke toggling call the repository in
 * viewModelScope, and isDeleting and autoInvokeLoading block repeat taps while a call runs.
 * hasModified is set by a successful toggle or by updateDetail, and it decides what publishResult
 * hands back to the caller.
 */
package com.altavik.feature.skill.ui.detail

import skill.analytics.SkillAnalytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cybetor.core.models.skill.SkillDetail
import app.skills.FileTypes
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.skill3.SkillRepository
import app.common.ids.ResourceIds
import app.skill5.ShowcaseTryItFactory
import app.skilldetail.SkillMyDetailUiState
import app.skill2.SkillResultType

class SkillDetailViewModel(
    private val repo: SkillRepository,
) : ViewModel() {

    private val state = MutableStateFlow(SkillMyDetailUiState())
    val uiState: StateFlow<SkillMyDetailUiState> = state.asStateFlow()

    /**
     * Effects have no replay, so one emitted while nothing collects is lost; up to 8 can wait for
     * a slow collector, and once that buffer is full tryEmit returns false and drops the effect.
     */
    private val events = MutableSharedFlow<DetailEffect>(extraBufferCapacity = 8)
    val eventFlow: SharedFlow<DetailEffect> = events.asSharedFlow()

    // 仅首次 load 生效
    private var requested = false

    fun load(detail: SkillDetail, fromChat: Boolean) {
        if (requested) return
        requested = true
        // autoInvoke is kept both inside detail and at top level; setAutoInvoke and updateDetail
        // keep the two copies equal.
        state.update {
            it.copy(
                detail = detail,
                autoInvoke = detail.autoInvoke,
                fromChat = fromChat,
            )
        }
        SkillAnalytics.trackMySkillDetailShow(detail.skillId)
    }

    fun install() {
        val d = state.value.detail
        if (d.skillFileUrl.isBlank()) {
            events.tryEmit(DetailEffect.ToastRes(ResourceIds.operationFailed))
            return
        }

        // Archive URLs lead to a file list, and any other URL leads to a single-file preview.
        if (FileTypes.isArchiveUrl(d.skillFileUrl)) {
            events.tryEmit(DetailEffect.NavigateToFileList(d))
        } else {
            events.tryEmit(DetailEffect.NavigateToFilePreview(d))
        }
    }

    fun download() {
        val d = state.value.detail
        if (d.skillFileUrl.isBlank()) {
            events.tryEmit(DetailEffect.ToastRes(ResourceIds.operationFailed))
            return
        }
        SkillAnalytics.trackDownloadSkillClick("skill_detail", d.skillId)
        val ext = FileTypes.extensionFromUrl(d.skillFileUrl)
        val name = run {
            // The name falls back from name to skillKey to the literal "skill": a blank name with
            // skillKey "abc" and extension "zip" gives "abc.zip".
            val base = d.name.ifBlank { d.skillKey.ifBlank { "skill" } }
            "$base.$ext"
        }
        events.tryEmit(DetailEffect.StartDownload(
            skillId = d.skillId,
            skillFileUrl = d.skillFileUrl,
            fileName = name,
            fileType = ext,
        ))
    }

    fun edit() {
        val d = state.value.detail
        SkillAnalytics.trackEditMySkillClick("skill_detail", d.skillId)
        events.tryEmit(DetailEffect.NavigateToEdit(d))
    }

    fun share() {
        val d = state.value.detail
        SkillAnalytics.trackEditWithChatClick("skill_detail", d.skillId)
        events.tryEmit(DetailEffect.OpenHomeInput(ShowcaseTryItFactory.homeWithSkillChain(d)))
    }

    /**
     * Logs the delete click and asks the UI to confirm; deleteSkill performs the removal.
     */
    fun report() {
        val d = state.value.detail
        SkillAnalytics.trackDeleteSkillClick("skill_detail", d.skillId)
        events.tryEmit(DetailEffect.ConfirmDelete(d))
    }

    fun deleteSkill() {
        val s = state.value
        if (s.isDeleting) return
        val d = s.detail
        state.update { it.copy(isDeleting = true) }
        viewModelScope.launch {
            // A sourceType of 1 is hidden rather than unpublished; isDeleting is cleared on both
            // outcomes before the result is checked, so a failed call allows a retry.
            val result = if (d.sourceType == 1) {
                repo.hideSkill(d.skillId)
            } else {
                repo.unpublishSkill(d.skillId)
            }
            state.update { it.copy(isDeleting = false) }
            if (result.isSuccess) {
                // The success toast is emitted before FinishWithResult, so a collector sees it
                // first.
                events.tryEmit(DetailEffect.ToastRes(ResourceIds.deleteSuccess))
                events.tryEmit(DetailEffect.FinishWithResult(
                    updated = null,
                    deleted = true,
                    action = SkillResultType.Deleted,
                ))
            } else {
                events.tryEmit(DetailEffect.ToastRes(ResourceIds.operationFailed))
            }
        }
    }

    fun setAutoInvoke(enabled: Boolean) {
        val current = state.value
        if (current.autoInvokeLoading) return
        // prev is captured before the optimistic update so a failure can restore it: with prev
        // false and enabled true, the state shows true at once and reverts to false if the call
        // fails.
        val prev = current.autoInvoke
        if (prev == enabled) return
        state.update {
            it.copy(
                detail = it.detail.copy(autoInvoke = enabled),
                autoInvoke = enabled,
                autoInvokeLoading = true,
            )
        }
        viewModelScope.launch {
            repo.toggleAutoInvoke(current.detail.skillId, enabled)
                .onSuccess {
                    // Only a successful toggle marks the state modified, so publishResult then
                    // reports Updated.
                    state.update { it.copy(autoInvokeLoading = false, hasModified = true) }
                    if (enabled) {
                        events.tryEmit(DetailEffect.ToastRes(ResourceIds.autoInvokeEnabled))
                    } else {
                        events.tryEmit(DetailEffect.ToastRes(ResourceIds.autoInvokeDisabled))
                    }
                }
                .onFailure {
                    state.update {
                        it.copy(
                            detail = it.detail.copy(autoInvoke = prev),
                            autoInvoke = prev,
                            autoInvokeLoading = false,
                        )
                    }
                    events.tryEmit(DetailEffect.ToastRes(ResourceIds.operationFailed))
                }
        }
    }

    fun useSkill() {
        val s = state.value
        if (s.fromChat) {
            // 从聊天打开：保留结果返回行为
            events.tryEmit(DetailEffect.FinishWithResult(
                updated = s.detail,
                deleted = false,
                action = SkillResultType.Use,
            ))
        } else {
            // 其他入口打开：跳转到首页输入框 + 关联当前 Skill
            events.tryEmit(DetailEffect.OpenHomeInput(ShowcaseTryItFactory.homeWithInput(s.detail)))
        }
    }

    fun updateDetail(updated: SkillDetail) {
        // Replaces the whole detail, resyncs the top-level autoInvoke and marks the state modified
        // for publishResult.
        state.update { it.copy(detail = updated, autoInvoke = updated.autoInvoke, hasModified = true) }
    }

    fun publishResult() {
        val s = state.value
        // An unmodified screen finishes with SkillResultType.None and a null detail.
        if (s.hasModified) {
            events.tryEmit(DetailEffect.FinishWithResult(
                updated = s.detail,
                deleted = false,
                action = SkillResultType.Updated,
            ))
        } else {
            events.tryEmit(DetailEffect.FinishWithResult(
                updated = null,
                deleted = false,
                action = SkillResultType.None,
            ))
        }
    }

    companion object
}
