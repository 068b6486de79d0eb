package app.chat3

/**
 * 注入用户消息的 key：`inject_user:${questionId}:${injectRequestId}`。
 */
fun buildInjectUserKey(questionId: String, injectRequestId: String): String =
        "inject_user:$questionId:$injectRequestId"
