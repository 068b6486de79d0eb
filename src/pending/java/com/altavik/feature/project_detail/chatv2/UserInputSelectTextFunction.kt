/*
 * Binds a ProjectChatViewModel to a one-argument function that passes each
 * ProjectDetailUserMessageAction to onUserInputSelectText and returns nothing. The superclass
 * keeps the view model as the receiver and records the target's name and signature.
 */
package com.altavik.feature.project_detail.chatv2


import app.projectdetail2.ProjectDetailUserMessageAction
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UserInputSelectTextFunction(
    viewModel: ProjectChatViewModel,
) : FunctionReferenceImpl(
    1,
    viewModel as Any,
    ProjectChatViewModel::class.java,
    "onUserInputSelectText",
    "onUserInputSelectText(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailUserMessageAction;)V",
    0,
), (ProjectDetailUserMessageAction) -> Any? {
    override fun invoke(action: ProjectDetailUserMessageAction) {
        (receiver as ProjectChatViewModel).onUserInputSelectText(action)
    }
}
