/*
 * Hands the multi-image detail arguments to the activity's multiImagePayloadJson and returns the
 * string it produces, unchanged, as the function's result.
 */
package com.altavik.feature.project_detail.code_native

import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs

class MultiImagePayloadJsonRef(private val activity: LandeMexProjectDetailActivity) : (ChatV2MultiImageDetailArgs) -> String {
    override fun invoke(p1: ChatV2MultiImageDetailArgs): String = activity.multiImagePayloadJson(p1)
}
