/*
 * Reports a failed project creation from home input as one analytics STATE event.
 * resolveErrorMessage picks the error text in this order: a non-empty message first, then the
 * string for messageResId from AppHolder, and otherwise an empty string.
 */
package chat.session

import app.landemex.AppHolder
import app.home.input2.HomeInputSendRequest
import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * Tracks create-project failure events.
 */
internal object CreateProjectTracker {

    /**
     * Resolves human-readable error message with fallback.
     */
    fun resolveErrorMessage(message: String?, messageResId: Int?): String =
        message?.takeIf { it.isNotEmpty() }
            ?: messageResId
                ?.let { AppHolder.getString(it) }
                .orEmpty()

    /**
     * Tracks create project failure event.
     */
    fun trackCreateProjectFail(
        request: HomeInputSendRequest,
        message: String?,
        messageResId: Int? = null
    ) {
        // For example, message "" with a resource id sends that resource's text, while both null
        // sends "". A message of " " is kept because it is not empty. Null agentMode and
        // deepResearch are sent as 0, and from is always home_input.
        AnalyticsFacade.track(
            "create_project_fail_state",
            EventType.STATE,
            "create_project",
            "fail",
            mapOf(
                "error_msg" to resolveErrorMessage(message, messageResId),
                "skill_id" to request.mainSkillId,
                "sub_office_id" to request.subOfficeId,
                "query" to request.sendQuery,
                "agent_mode" to (request.agentMode ?: 0),
                "deep_research" to (request.deepResearch ?: 0),
                "from" to "home_input",
            ),
            true
        )
    }
}
