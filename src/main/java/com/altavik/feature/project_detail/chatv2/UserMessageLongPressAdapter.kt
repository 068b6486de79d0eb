/*
 * Lets a user-message long press be delivered through the generic Function1 interface. invoke
 * casts the value, and onUserMessageLongPress hands it on to the bound activity.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl
import app.projectdetail.feed.ProjectDetailUserMessageLongPress

/**
 * Passes a user-message long press to ProjectDetailActivity.showUserInputActionMenu, with the
 * receiver as the activity.
 */
class UserMessageLongPressAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectDetailActivity::class.java,
        "showUserInputActionMenu",
        "showUserInputActionMenu(Lapp/projectdetail/feed/ProjectDetailUserMessageLongPress;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * The receiver cast throws unless the adapter was constructed with a ProjectDetailActivity.
     */
    fun onUserMessageLongPress(event: ProjectDetailUserMessageLongPress) {
        (receiver as ProjectDetailActivity).showUserInputActionMenu(event)
    }

    /**
     * A null argument, or one of another type, makes the cast throw before the activity's menu
     * code runs.
     */
    override fun invoke(value: Any?) {
        onUserMessageLongPress(value as ProjectDetailUserMessageLongPress)
    }
}
