/*
 * Opens the project detail screen through TheRouter, starting from either a full open request or
 * bare chat arguments. Every public entry point leads into navigate, which turns a route, an
 * extras map and intent flags into one router call and logs it first. Request-based opens take
 * their route and extras from ProjectDetailRouteResolver based on the request version.
 * Argument-based opens carry only the chat arguments.
 */
package app.projectdetail2

import android.content.Context
import app.landemex.LogRegistry
import app.navigation.ProjectDetailLauncher
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import com.therouter.TheRouter
import java.io.Serializable

class ProjectDetailNavigator : ProjectDetailLauncher {
    override fun launchFromRequest(context: Context, request: ProjectDetailOpenRequest): Boolean {
        // Empty extras here means only the entries derived from the request are sent.
        return openRequestWithExtras(
            context = context,
            request = request,
            flags = ProjectDetailRouteResolver.getNavigationFlags(context),
            routeExtras = emptyMap(),
        )
    }

    override fun launch(context: Context, args: ChatV2ProjectDetailArgs): Boolean {
        return launchAtIndex(
            context = context,
            args = args,
            flags = ProjectDetailRouteResolver.getNavigationFlags(context),
        )
    }

    override fun launchAtIndex(
        context: Context,
        args: ChatV2ProjectDetailArgs,
        flags: Int,
    ): Boolean {
        return navigate(
            context = context,
            args = args,
            route = ProjectDetailRouteResolver.getRoute(args),
            flags = flags,
            extras = ProjectDetailRouteResolver.buildChatArgsExtras(args),
        )
    }

    fun openRequestWithExtras(
        context: Context,
        request: ProjectDetailOpenRequest,
        flags: Int,
        routeExtras: Map<String, Any?>,
    ): Boolean {
        return navigate(
            context = context,
            args = request.chatArgs,
            route = ProjectDetailRouteResolver.resolveRoute(request),
            flags = flags,
            extras = ProjectDetailRouteResolver.mergeRouteExtras(request, routeExtras),
        )
    }

    private fun navigate(
        context: Context,
        args: ChatV2ProjectDetailArgs,
        route: String,
        flags: Int,
        extras: Map<String, Any?>,
    ): Boolean {
        val navigator = TheRouter.build(route).apply {
            // Each value is cast to Serializable, so a non-null value that is not Serializable
            // throws ClassCastException here.
            extras.forEach { (key, value) ->
                withSerializable(key, value as Serializable?)
            }
            // Zero means no flags, as for an Activity context, so nothing is set.
            if (flags != 0) {
                withFlags(flags)
            }
        }
        logNavigation(args, route, flags, extras)
        navigator.navigation(context)
        // Returns true once the call is handed to the router; no path here returns false.
        return true
    }

    private fun logNavigation(
        args: ChatV2ProjectDetailArgs,
        route: String,
        flags: Int,
        extras: Map<String, Any?>,
    ) {
        // The message is built only when logging is switched on and at least one logger is
        // registered.
        if (!(LogRegistry.isEnabled || LogRegistry.alwaysOn) || LogRegistry.loggers().isEmpty()) return
        val message = ProjectDetailRouteResolver.buildNavigationLog(args, route, flags, extras.keys)
        LogRegistry.loggers().forEach { logger ->
            logger.d("chat.project.detail.lifecycle", message, null)
        }
    }
}
