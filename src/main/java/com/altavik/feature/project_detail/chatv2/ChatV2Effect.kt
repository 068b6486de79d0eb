package com.altavik.feature.project_detail.chatv2

import androidx.annotation.StringRes

/**
 * One-off effects of the chat v2 project page's view model, applied by the page in the order they
 * are emitted.
 */
sealed interface ChatV2Effect {
    /** A toast of the string resource resId. */
    data class ToastRes(@StringRes val resId: Int) : ChatV2Effect
}
