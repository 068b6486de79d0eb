/*
 * Binds a ProjectDetailActivity, not a view model, so multi-image detail arguments can be turned
 * into a string through a one-argument function value.
 */
package com.altavik.feature.project_detail.chatv2

import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import kotlin.jvm.internal.FunctionReferenceImpl

class MultiImagePayloadJsonRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectDetailActivity::class.java,
        "multiImagePayloadJson",
        "multiImagePayloadJson(Lcom/cybetor/core/models/chat/ChatV2MultiImageDetailArgs;)Ljava/lang/String;",
        0
    ),
    (ChatV2MultiImageDetailArgs) -> Any? {
    /**
     * The return type narrows the supertype's Any? result to String.
     */
    override fun invoke(p1: ChatV2MultiImageDetailArgs): String {
        // This returns the activity's string result directly, while the other references in this
        // package return Unit.
        return (this.receiver as ProjectDetailActivity).multiImagePayloadJson(p1)
    }
}
