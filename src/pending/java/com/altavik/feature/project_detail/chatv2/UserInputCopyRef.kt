/*
 * Binds a ProjectChatViewModel so a user-message action, imported from app.projectdetail2, can be
 * passed as a one-argument function value that reaches onUserInputCopy.
 */
package com.altavik.feature.project_detail.chatv2


import app.projectdetail2.ProjectDetailUserMessageAction
import kotlin.jvm.internal.FunctionReferenceImpl

class UserInputCopyRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onUserInputCopy",
        "onUserInputCopy(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailUserMessageAction;)V",
        0
    ),
    (ProjectDetailUserMessageAction) -> Any? {
    /**
     * The receiver is cast on every call, so a receiver of the wrong type fails here rather than
     * at construction.
     */
    override fun invoke(p1: ProjectDetailUserMessageAction) {
        (this.receiver as ProjectChatViewModel).onUserInputCopy(p1)
    }
}
