/*
 * Binds a ProjectChatViewModel so an AgentModeSwitchResult from the model selector can be
 * delivered through a one-argument function value to onModeModelSelected.
 */
package com.altavik.feature.project_detail.chatv2

import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import kotlin.jvm.internal.FunctionReferenceImpl

class ModeModelSelectedRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onModeModelSelected",
        "onModeModelSelected(Lcom/cybetor/core/models/model_selector/AgentModeSwitchResult;)V",
        0
    ),
    (AgentModeSwitchResult) -> Any? {
    /**
     * The receiver is cast on each call and the result passes on unchanged, so a receiver of the
     * wrong type only fails at this point.
     */
    override fun invoke(p1: AgentModeSwitchResult) {
        (this.receiver as ProjectChatViewModel).onModeModelSelected(p1)
    }
}
