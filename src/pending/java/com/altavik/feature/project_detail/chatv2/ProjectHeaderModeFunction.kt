/*
 * Exposes the view model's projectHeaderModeModel as a two-argument function, passing the nullable
 * Int and String through unchanged.
 */
package com.altavik.feature.project_detail.chatv2


import app.projectdetail2.ProjectDetailHeaderModeModel
internal class ProjectHeaderModeFunction(
    private val receiver: ProjectChatViewModel,
) : Function2<Int?, String?, ProjectDetailHeaderModeModel> {
    override fun invoke(p1: Int?, p2: String?): ProjectDetailHeaderModeModel =
        receiver.projectHeaderModeModel(p1, p2)
}
