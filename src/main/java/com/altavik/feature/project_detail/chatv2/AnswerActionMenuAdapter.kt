package com.altavik.feature.project_detail.chatv2

import app.projectdetail.feed.ProjectDetailAnswerLongPress
import mx.l_2

/**
 * Passes an answer long press to ProjectDetailActivity.forwardEvent, not forwardMenuEvent as the
 * user-message adapters do.
 */
class AnswerActionMenuAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        1,
        receiver,
        ProjectDetailActivity::class.java,
        "showAnswerActionMenu",
        "showAnswerActionMenu(Lcom/altavik/feature/project_detail/chatv2/feed/adapter/ProjectDetailAnswerLongPress;)V",
        0,
    ),
    l_2<Any?, Unit> {
    fun onAnswerActionMenu(event: ProjectDetailAnswerLongPress) {
        ProjectDetailActivity.forwardEvent(receiver as ProjectDetailActivity, event)
    }

    override fun invoke(value: Any?) {
        // A null value or any other type throws here.
        onAnswerActionMenu(value as ProjectDetailAnswerLongPress)
    }
}
