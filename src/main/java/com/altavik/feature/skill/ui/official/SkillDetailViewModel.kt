/*
 * Holds the state of the official skill detail screen and sends one-off events such as messages,
 * navigation and opening chat. addSkill seeds the state with a detail once, and every other method
 * reads that detail back from the state. fetchDetail adds the skill through the repository on
 * viewModelScope and uses the isAdding flag so that only one request runs at a time. The chat
 * methods and startCreate only emit events built from the current state.
 */
package com.altavik.feature.skill.ui.official

import skill.analytics.SkillAnalytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cybetor.core.models.skill.SkillDetail
import app.skill3.SkillRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.common.ids.ResourceIds
import app.skill5.ShowcaseTryItFactory
import app.official.detail.OfficialDetailUiState

class SkillDetailViewModel(
    private val repo: SkillRepository
) : ViewModel() {
    private val _state = MutableStateFlow(OfficialDetailUiState())
    val stateFlow: StateFlow<OfficialDetailUiState> = _state.asStateFlow()
    /**
     * tryEmit never suspends, and with no replay any event sent while nothing is collecting is
     * dropped. When a collector has fallen 8 events behind, tryEmit returns false and the new
     * event is lost.
     */
    private val _events = MutableSharedFlow<SkillDetailEvent>(extraBufferCapacity = 8)
    val eventsFlow: SharedFlow<SkillDetailEvent> = _events.asSharedFlow()
    private var hasSubmitted: Boolean = false

    fun addSkill(detail: SkillDetail) {
        // Only the first detail handed in is applied
        if (hasSubmitted) return
        hasSubmitted = true
        // The top-level isAdded flag is copied from the detail, and later changes must keep the
        // two in step, as the success branch does.
        _state.update { it.copy(detail = detail, isAdded = detail.isAdded) }
        SkillAnalytics.trackOfficialSkillDetailShow(detail.skillId)
    }

    fun toggleDetails() {
        _state.update { it.copy(isDescriptionExpanded = !it.isDescriptionExpanded) }
    }

    fun fetchDetail() {
        val cur = _state.value
        // If a request is already running, the call returns before analytics, so repeated taps are
        // not counted or sent twice.
        if (cur.isAdding) return
        val detail = cur.detail
        SkillAnalytics.trackAddSkillClick("official_detail", detail.skillId)
        val skillId = detail.skillId
        if (skillId.isBlank()) {
            _events.tryEmit(SkillDetailEvent.ShowMessage(ResourceIds.invalidSkill))
            return
        }
        // isAdding is set before the coroutine starts, so a second call made straight away already
        // sees it and returns.
        _state.update { it.copy(isAdding = true) }

        viewModelScope.launch {
            repo.addRelation(skillId)
                .onSuccess {
                    // The detail captured before launch is copied, not whatever is in the state
                    // now. Setting hasModified makes startCreate pass this detail along
                    // afterwards.
                    _state.update { it.copy(detail = detail.copy(isAdded = true), isAdded = true, isAdding = false, hasModified = true) }
                    _events.tryEmit(SkillDetailEvent.ShowMessage(ResourceIds.addSkillSucceeded))
                }
                .onFailure { throwable ->
                    _state.update { it.copy(isAdding = false) }
                    val msg = throwable.message
                    // A failure that has a message shows that text as it is, while a null or blank
                    // message falls back to the generic failure string.
                    if (msg.isNullOrBlank()) {
                        _events.tryEmit(SkillDetailEvent.ShowMessage(ResourceIds.addSkillFailed))
                    } else {
                        _events.tryEmit(SkillDetailEvent.ShowError(msg))
                    }
                }
        }
    }

    fun useExample(prompt: String) {
        val detail = _state.value.detail
        SkillAnalytics.trackTrySkillClick("official_detail", "use_example", detail.skillId)
        openChat(detail, prompt)
    }

    fun useOnlySkill() {
        val detail = _state.value.detail
        SkillAnalytics.trackTrySkillClick("official_detail", "only_skill", detail.skillId)
        // The fixed text {skill} is sent as the chat message in place of a user example.
        openChat(detail, "{skill}")
    }

    fun useNow() {
        val detail = _state.value.detail
        SkillAnalytics.trackTrySkillClick("official_detail", "use_now", detail.skillId)
        // Unlike openChat, this calls the factory without a message argument.
        _events.tryEmit(SkillDetailEvent.OpenChat(ShowcaseTryItFactory.skillDetail(detail)))
    }

    fun startCreate() {
        val cur = _state.value
        // Only after a successful add in this screen is the current detail passed on; otherwise
        // the create screen gets a new SkillDetail().
        if (cur.hasModified) {
            _events.tryEmit(SkillDetailEvent.NavigateCreate(cur.detail))
        } else {
            _events.tryEmit(SkillDetailEvent.NavigateCreate(SkillDetail()))
        }
    }

    fun openChat(detail: SkillDetail, message: String) {
        _events.tryEmit(SkillDetailEvent.OpenChat(ShowcaseTryItFactory.skillDetail(detail, message)))
    }

    companion object
}
