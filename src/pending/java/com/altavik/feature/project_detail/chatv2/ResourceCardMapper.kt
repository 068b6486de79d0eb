package com.altavik.feature.project_detail.chatv2

import app.chat3.QueryReference
import app.timeline.ReferenceAttachment
import app.timeline.ResourceCardBuilder

/**
 * Wraps ResourceCardBuilder as a plain function, so it can be passed wherever a (QueryReference)
 * -> ReferenceAttachment is expected.
 */
class ResourceCardMapper(
    private val resourceCardBuilder: ResourceCardBuilder,
) : (QueryReference) -> ReferenceAttachment {
    override fun invoke(reference: QueryReference): ReferenceAttachment {
        return resourceCardBuilder.map(reference)
    }
}
