/*
 * Maps project detail arguments and open requests to router paths, extras maps and intent flags
 * for the navigator. Routes depend on the version: a legacy chat request goes to the v1 compat
 * path only when it names a project or a session, and native code requests get their own path.
 */
package app.projectdetail2

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import com.cybetor.core.models.chat.ProjectDetailVersion

object ProjectDetailRouteResolver {
    fun buildChatArgsExtras(args: ChatV2ProjectDetailArgs): Map<String, Any?> {
        return mapOf("chat_v2_project_detail_args" to args)
    }

    fun buildRouteExtras(request: ProjectDetailOpenRequest): Map<String, Any?> {
        // Both chat versions also carry the chat arguments, under the same key that
        // buildChatArgsExtras uses; CODE_NATIVE sends only the request.
        return when (request.version) {
            ProjectDetailVersion.CHAT_V1,
            ProjectDetailVersion.CHAT_V2 -> mapOf(
                "project_detail_open_request" to request,
                "chat_v2_project_detail_args" to request.chatArgs,
            )
            ProjectDetailVersion.CODE_NATIVE -> mapOf("project_detail_open_request" to request)
        }
    }

    fun mergeRouteExtras(
        request: ProjectDetailOpenRequest,
        routeExtras: Map<String, Any?>,
    ): Map<String, Any?> {
        return buildMap {
            // Caller extras go in first, so keys derived from the request overwrite any caller
            // entry with the same name.
            putAll(routeExtras)
            putAll(buildRouteExtras(request))
        }
    }

    fun buildNavigationLog(
        args: ChatV2ProjectDetailArgs,
        route: String,
        flags: Int,
        extrasKeys: Set<String>,
    ): String {
        // Only the names of the extras are logged, never their values.
        return "event=project_detail_navigate route=$route flags=$flags extras=$extrasKeys " +
            ProjectDetailArgsSummary.describeArgs(args)
    }

    private fun hasProjectOrSession(args: ChatV2ProjectDetailArgs): Boolean {
        // Ids made only of whitespace count as blank; e.g. projectId "" with sessionId "s1"
        // returns true.
        return args.projectId.isNotBlank() || args.sessionId.isNotBlank()
    }

    // A non-activity context needs a new task to start an activity
    fun getNavigationFlags(context: Context): Int {
        return if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK
    }

    fun getRoute(args: ChatV2ProjectDetailArgs): String {
        // Without the legacy compat flag, the project and session ids are never checked.
        if (!args.shouldOpenLegacyChatCompat) {
            return "/project_detail"
        }
        return if (hasProjectOrSession(args)) {
            "/project_detail/chat_v1_compat"
        } else {
            "/project_detail"
        }
    }

    fun resolveRoute(request: ProjectDetailOpenRequest): String {
        return when (request.version) {
            ProjectDetailVersion.CHAT_V1 -> {
                if (hasProjectOrSession(request.chatArgs)) "/project_detail/chat_v1_compat" else "/project_detail"
            }
            ProjectDetailVersion.CHAT_V2 -> "/project_detail"
            ProjectDetailVersion.CODE_NATIVE -> "/project_detail/code_native"
        }
    }
}
