/*
 * Adapts ProjectChatViewModel.onInputReferenceRemoved to Function1 and forwards each
 * InputReference it receives unchanged.
 */
package com.altavik.feature.project_detail.chatv2

import app.chat.input.InputReference

class InputReferenceRemovedRef (private val receiver: ProjectChatViewModel) : Function1<InputReference, Unit> {
    override fun invoke(p1: InputReference) = receiver.onInputReferenceRemoved(p1)
}
