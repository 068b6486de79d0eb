package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl
import app.projectdetail.feed.ProjectDetailAnswerLongPress

/**
 * Passes an answer long press to ProjectDetailActivity.forwardEvent, not forwardMenuEvent as the
 * user-message adapters do.
 */
class AnswerActionMenuAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectDetailActivity::class.java,
        "showAnswerActionMenu",
        "showAnswerActionMenu(Lcom/altavik/feature/project_detail/chatv2/feed/adapter/ProjectDetailAnswerLongPress;)V",
        0,
    ),
    Function1<Any?, Any?> {
    fun onAnswerActionMenu(event: ProjectDetailAnswerLongPress) {
        ProjectDetailActivity.forwardEvent(receiver as ProjectDetailActivity, event)
    }

    override fun invoke(value: Any?) {
        // A null value or any other type throws here.
        onAnswerActionMenu(value as ProjectDetailAnswerLongPress)
    }
}
