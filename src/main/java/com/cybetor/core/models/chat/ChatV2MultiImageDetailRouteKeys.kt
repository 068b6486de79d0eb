/*
 * String constants used as keys when passing arguments and results to and from the multi-image
 * detail route.
 */
package com.cybetor.core.models.chat

object ChatV2MultiImageDetailRouteKeys {
    const val ARG_BEAN = "chat_v2_multi_image_detail_args"
    const val RESULT_BEAN = "chat_v2_multi_image_detail_result"
    const val RESULT_JSON = "chat_v2_multi_image_detail_result_json"
    const val PAYLOAD_JSON = "payload_json"
    const val PAYLOAD_TOKEN = "payload_token"

    /**
     * Each id has both a snake_case key and a camelCase key, and code that writes a value and code
     * that reads it back must pick the same spelling.
     */
    const val SESSION_ID = "session_id"
    const val PROJECT_ID = "project_id"
    const val SESSION_ID_CAMEL = "sessionId"
    const val PROJECT_ID_CAMEL = "projectId"
    const val QUESTION_ID = "question_id"
    const val REQUEST_ID = "request_id"
    const val QUESTION_ID_CAMEL = "questionId"
    const val REQUEST_ID_CAMEL = "requestId"
}
