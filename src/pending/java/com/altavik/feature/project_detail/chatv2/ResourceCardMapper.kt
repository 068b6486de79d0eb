package com.altavik.feature.project_detail.chatv2

import app.chat3.ChatV2QueryReference
import app.timeline.ReferenceAttachment
import app.timeline.ResourceCardBuilder

/**
 * Wraps ResourceCardBuilder as a plain function, so it can be passed wherever a (ChatV2QueryReference)
 * -> ReferenceAttachment is expected.
 */
class ResourceCardMapper(
    private val resourceCardBuilder: ResourceCardBuilder,
) : (ChatV2QueryReference) -> ReferenceAttachment {
    override fun invoke(reference: ChatV2QueryReference): ReferenceAttachment {
        return resourceCardBuilder.map(reference)
    }
}
