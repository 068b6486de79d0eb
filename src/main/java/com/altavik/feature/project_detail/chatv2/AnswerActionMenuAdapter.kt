/*
 * Wraps a ProjectDetailActivity as a one-argument function value. A caller holding only a
 * Function1 can then deliver an answer long press. invoke casts the value, and onAnswerActionMenu
 * hands it to the activity.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl
import app.projectdetail.feed.ProjectDetailAnswerLongPress

/**
 * Passes an answer long press to ProjectDetailActivity.showAnswerActionMenu, not
 * showUserInputActionMenu as the user-message adapter does.
 */
class AnswerActionMenuAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectDetailActivity::class.java,
        "showAnswerActionMenu",
        "showAnswerActionMenu(Lapp/projectdetail/feed/ProjectDetailAnswerLongPress;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Uses the bound receiver kept by the superclass. The cast throws if the adapter was built
     * with anything other than a ProjectDetailActivity.
     */
    fun onAnswerActionMenu(event: ProjectDetailAnswerLongPress) {
        (receiver as ProjectDetailActivity).showAnswerActionMenu(event)
    }

    /**
     * This is the untyped entry point. A null argument, or one that is not an answer long press,
     * makes the cast throw before the activity is reached.
     */
    override fun invoke(value: Any?) {
        onAnswerActionMenu(value as ProjectDetailAnswerLongPress)
    }
}
