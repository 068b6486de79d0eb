/*
 * Lets a user-message long press arrive through the generic Function1 interface and reach
 * ProjectDetailActivity. The event is passed to the activity's static-style forwardMenuEvent
 * helper together with the activity itself.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl
import app.projectdetail.feed.ProjectDetailUserMessageLongPress

class UserInputActionMenuAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectDetailActivity::class.java,
        "showUserInputActionMenu",
        "showUserInputActionMenu(Lcom/altavik/feature/project_detail/chatv2/feed/adapter/ProjectDetailUserMessageLongPress;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Supplies the bound activity as the first argument to forwardMenuEvent. The cast throws if
     * the receiver is not a ProjectDetailActivity.
     */
    fun onUserInputActionMenu(event: ProjectDetailUserMessageLongPress) {
        ProjectDetailActivity.forwardMenuEvent(receiver as ProjectDetailActivity, event)
    }

    /**
     * A null value, or one that is not a user-message long press, makes the cast throw before
     * forwardMenuEvent runs.
     */
    override fun invoke(value: Any?) {
        onUserInputActionMenu(value as ProjectDetailUserMessageLongPress)
    }
}
