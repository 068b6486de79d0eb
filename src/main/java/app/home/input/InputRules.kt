/*
 * Pure Boolean predicates that combine flags and ChatInputState into decisions about submitting,
 * limits, keyboard visibility and starting voice. None of them keep state, and several return
 * false whenever the press-to-speak panel is showing.
 */
package app.home.input

import app.chat.input.ChatInputState
import app.home.input2.ActionKeyboardRestorePolicy

/**
 * Small rule helpers for the input state.
 */
object InputRules {
    fun canSubmit(
        inputState: ChatInputState,
        canSend: Boolean,
    ): Boolean = canSend && inputState.isEnabled && !inputState.showPressToSpeakPanel

    /**
     * This uses >= while isCountAboveLimit uses >, so with count = 5 and limit = 5 this returns
     * true and isCountAboveLimit returns false; both return false for a super VIP.
     */
    fun isAtLeastLimit(
        isSuperVip: Boolean,
        count: Int,
        limit: Int,
    ): Boolean = !isSuperVip && count >= limit

    fun isCountAboveLimit(
        count: Int,
        limit: Int,
        isSuperVip: Boolean,
    ): Boolean = count > limit && !isSuperVip

    fun isInputActive(
        keyboardActive: Boolean,
        inputState: ChatInputState,
        canSend: Boolean,
    ): Boolean = (canSend || keyboardActive) && !inputState.showPressToSpeakPanel

    fun negate(flag: Boolean): Boolean = !flag

    fun shouldRestoreKeyboard(
        wasKeyboardAtActionStart: Boolean,
        isActionPending: Boolean,
        policy: ActionKeyboardRestorePolicy,
        inputState: ChatInputState,
    ): Boolean {
        // The policy is consulted only when the keyboard was open at action start and the action
        // is still pending.
        if (!wasKeyboardAtActionStart || !isActionPending) return false
        return when (policy) {
            // DEFAULT restores unless the press-to-speak panel is up, while RESTORE ignores the
            // panel.
            ActionKeyboardRestorePolicy.DEFAULT -> !inputState.showPressToSpeakPanel
            ActionKeyboardRestorePolicy.SUPPRESS -> false
            ActionKeyboardRestorePolicy.RESTORE -> true
        }
    }

    /**
     * Every condition must hold, so any single blocker, such as hasUserInteracted or isCollapsed
     * being true, keeps the keyboard hidden.
     */
    fun shouldShowKeyboard(
        isFocused: Boolean,
        blockKeyboardDueToReplyTooltip: Boolean,
        inputState: ChatInputState,
        isInputActive: Boolean,
        isSuperVip: Boolean,
        hasUserInteracted: Boolean,
        isCollapsed: Boolean,
    ): Boolean =
        isFocused &&
            !blockKeyboardDueToReplyTooltip &&
            isInputActive &&
            !isSuperVip &&
            !inputState.showPressToSpeakPanel &&
            !inputState.keyboardSuppressedByVoice &&
            !hasUserInteracted &&
            !isCollapsed

    fun hasActiveInput(
        canSend: Boolean,
        hasInputContent: Boolean,
        inputState: ChatInputState,
    ): Boolean = (canSend || hasInputContent) && !inputState.showPressToSpeakPanel

    fun canStartVoice(
        inputState: ChatInputState,
        canSendReply: Boolean,
    ): Boolean = canSendReply && !inputState.showPressToSpeakPanel
}
