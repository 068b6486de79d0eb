package com.altavik.feature.project_detail.chatv2

import app.projectdetail.feed.ProjectDetailUserMessageLongPress
import mx.l_2

/**
 * Same routing as UserMessageLongPressAdapter: a long press goes to forwardMenuEvent on the
 * activity held as receiver.
 */
class UserInputActionMenuAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        1,
        receiver,
        ProjectDetailActivity::class.java,
        "showUserInputActionMenu",
        "showUserInputActionMenu(Lcom/altavik/feature/project_detail/chatv2/feed/adapter/ProjectDetailUserMessageLongPress;)V",
        0,
    ),
    l_2<Any?, Unit> {
    fun onUserInputActionMenu(event: ProjectDetailUserMessageLongPress) {
        ProjectDetailActivity.forwardMenuEvent(receiver as ProjectDetailActivity, event)
    }

    override fun invoke(value: Any?) {
        // Throws on null or on any value that is not that event type.
        onUserInputActionMenu(value as ProjectDetailUserMessageLongPress)
    }
}
