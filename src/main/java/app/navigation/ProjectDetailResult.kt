/*
 * Serializable outcome of opening a project detail: success with the project id, detail arguments
 * and open request; unhandled with no data; or failure with a reason plus an optional message,
 * string resource id and debug text.
 */
package app.navigation

import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import java.io.Serializable

sealed class ProjectDetailResult : Serializable {
    data class Success(
        val projectId: String,
        val detailArgs: ChatV2ProjectDetailArgs,
        val detailOpenRequest: ProjectDetailOpenRequest
    ) : ProjectDetailResult()

    data object Unhandled : ProjectDetailResult()

    data class Failure(
        val reason: FailureReason,
        val message: String? = null,
        val messageResId: Int? = null,
        val debugMessage: String? = null
    ) : ProjectDetailResult()

    companion object
}
