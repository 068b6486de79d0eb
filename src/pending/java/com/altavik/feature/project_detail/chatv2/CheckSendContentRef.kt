/*
 * Checks outgoing content as a suspend function, delegating to the view model and returning its
 * untyped result.
 */
package com.altavik.feature.project_detail.chatv2

internal class CheckSendContentRef(
    private val viewModel: ProjectChatViewModel,
) : suspend (String) -> Any? {
    override suspend fun invoke(content: String): Any? =
        viewModel.checkCnSendContent(content)
}
