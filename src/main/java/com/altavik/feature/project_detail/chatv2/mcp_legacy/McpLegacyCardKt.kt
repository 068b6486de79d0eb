/*
 * Gives each legacy MCP tool card subtype in project chat its router path, title, icon and preview
 * count, and opens cards in their detail pages. Opening a card puts it into McpPayloadCache for a
 * token and sends that token, plus an optional item index, through TheRouter. The target page gets
 * the card back with readCardFromIntent, scoped by session and project extras. Each step writes
 * single-line key=value records, built by describe and describeToken, to every LogRegistry sink
 * when logging is enabled or forced. RecyclerView decorations, file size text, HTML text and URL
 * opening helpers are also here.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.therouter.TheRouter
import com.therouter.router.Navigator
import com.therouter.router.interceptor.NavigationCallback
import com.fenvetra.tiangong.R
import insets.EdgeToEdgeUtils
import java.util.Locale
import app.landemex.LogRegistry
import app.projectdetail.mcp.ProjectDetailMcpLegacyOpenTarget
import app.common.ids.ResourceIds

/**
 * Appears only in log text, standing for a missing item index.
 */
private const val INVALID_INDEX = -1

/**
 * The when covers all five subtypes with no else, so adding a subtype fails to compile until it
 * gets a path. An EmailSearch opened on one message goes to the email detail path in resolveRoute
 * instead.
 */
val McpToolCard.routePath: String
    get() =
        when (this) {
            is McpToolCard.EmailSearch -> "/project_detail/mcp/email/list"
            is McpToolCard.EmailDraft -> "/project_detail/mcp/email/draft"
            is McpToolCard.CalendarConfirm -> "/project_detail/mcp/calendar/edit"
            is McpToolCard.CalendarList -> "/project_detail/mcp/calendar/list"
            is McpToolCard.Drive -> "/project_detail/mcp/drive/list"
        }

private const val McpCardBusinessTag = "chat.project.detail.mcp_legacy"

/**
 * Every text field goes through quote, so newlines and quotes are escaped and each value is capped
 * at 120 characters. That keeps the record on one log line.
 */
fun McpToolCard.describe(): String =
    buildString {
        append("subtype=${cardType.name}")
        append(" family=$category")
        append(" cardId=${cardId.quote()}")
        append(" questionId=${questionId.quote()}")
        append(" requestId=${requestId.quote()}")
        append(" nodeKey=${nodeKey.quote()}")
        append(" toolName=${toolName.quote()}")
        append(" toolTypeRaw=${toolTypeRaw.quote()}")
        append(" action=${action.quote()}")
        append(" displayName=${displayName.quote()}")
        append(" previewCount=${previewCount()}")
    }

/**
 * EmailDraft and CalendarConfirm return fixed counts. The list subtypes return the size of their
 * item list.
 */
fun McpToolCard.previewCount(): Int =
    when (this) {
        is McpToolCard.EmailSearch -> messages.size
        is McpToolCard.EmailDraft -> 0
        is McpToolCard.CalendarConfirm -> 1
        is McpToolCard.CalendarList -> events.size
        is McpToolCard.Drive -> items.size
    }

/**
 * The route argument is used only in the log line. A null result means the token extra was missing
 * or the cache had no entry for that token and scope. Success is logged at debug level and a miss
 * as a warning.
 */
fun Intent.readCardFromIntent(
    route: String,
): McpToolCard? {
    // Null when the extra is absent. It is passed to the cache lookup unchanged.
    val token = getStringExtra("payload_token")
    val card = McpPayloadCache.instance.get(token, scope = readSessionFromIntent())
    val tokenLog = token.describeToken()

    if (card != null) {
        val details = card.describe()
        val message =
            "event=mcp_legacy_page_payload_resolved route=$route " +
                "expected=ProjectDetailMcpLegacyCard actual=${card::class.java.simpleName.ifBlank { "" }} " +
                "success=true ${tokenLog} $details"
        // The same guard is repeated before each log call, so the message is only built and sent
        // when logging is on and at least one sink exists.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            for (sink in LogRegistry.sinks) {
                sink.d(McpCardBusinessTag, message, null)
            }
        }
    } else {
        val message =
            "event=mcp_legacy_page_payload_resolved route=$route " +
                "expected=ProjectDetailMcpLegacyCard actual= success=false $tokenLog "
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            for (sink in LogRegistry.sinks) {
                sink.w(McpCardBusinessTag, message, null)
            }
        }
    }

    return card
}

/**
 * Both ids are trimmed. The result is null only when both are blank. For example, session_id " "
 * and project_id "p1" give Scope(sessionId = "", projectId = "p1").
 */
fun android.content.Intent.readSessionFromIntent(): McpPayloadCache.Scope? {
    val sessionId = getStringExtra("session_id").orEmpty().trim()
    val projectId = getStringExtra("project_id").orEmpty().trim()
    return McpPayloadCache.Scope(sessionId = sessionId, projectId = projectId)
        .takeIf { it.sessionId.isNotBlank() || it.projectId.isNotBlank() }
}

/**
 * getOrNull rejects negative and out-of-range indexes. With three messages, index 3 falls through
 * to the list route, and the target is built without an index.
 */
fun resolveRoute(
    card: McpToolCard,
    itemIndex: Int?,
): ProjectDetailMcpLegacyOpenTarget {
    // A single email can only be opened when the index points at an existing preview item
    if (card is McpToolCard.EmailSearch && itemIndex != null && card.messages.getOrNull(itemIndex) != null) {
        return ProjectDetailMcpLegacyOpenTarget("/project_detail/mcp/email/detail", itemIndex)
    }
    return ProjectDetailMcpLegacyOpenTarget(card.routePath)
}

/**
 * The default token is computed at call time, so each call without a token puts the card into the
 * cache again. Navigation errors are caught and logged and never reach the caller. A success log
 * only means the router call returned; arrival is reported by the callback.
 */
fun openRoute(
    context: Context,
    card: McpToolCard,
    token: String = McpPayloadCache.instance.put(card),
    itemIndex: Int? = null,
) {
    val target = resolveRoute(card, itemIndex)
    val route = target.route
    val resolvedItemIndex = target.itemIndex
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
        val message =
            "event=mcp_legacy_open_route_start route=$route context=${context::class.java.name} itemIndex=${resolvedItemIndex ?: INVALID_INDEX} ${token.describeToken()} ${card.describe()}"
        for (sink in LogRegistry.sinks) {
            sink.d(McpCardBusinessTag, message, null)
        }
    }
    // Exceptions thrown while building or dispatching the route are caught here, so they do not
    // propagate out of the click handler.
    runCatching {
        TheRouter.build(route)
            .withString("payload_token", token)
            .apply {
                // The item_index extra is added only when an index was resolved, so the target
                // page sees no extra at all for list routes.
                if (resolvedItemIndex != null) {
                    withInt("item_index", resolvedItemIndex)
                }
            }.navigation(context, createRouteCallback(route = route, token = token, card = card))
    }.onFailure { throwable ->
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            val message =
                "event=mcp_legacy_open_route_failed route=$route context=${context::class.java.name} error=${throwable::class.java.name}:${(throwable.message ?: "").quote()} ${token.describeToken()} ${card.describe()}"
            for (sink in LogRegistry.sinks) {
                sink.w(McpCardBusinessTag, message, throwable)
            }
        }
    }.onSuccess {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            val message =
                "event=mcp_legacy_open_route_dispatched route=$route context=${context::class.java.name} ${token.describeToken()} ${card.describe()}"
            for (sink in LogRegistry.sinks) {
                sink.d(McpCardBusinessTag, message, null)
            }
        }
    }
}

/**
 * Logs each router stage for one navigation. A lost route is logged as a warning and the other
 * stages as debug. The token may be null because describeToken accepts null.
 */
fun createRouteCallback(
    route: String,
    token: String?,
    card: McpToolCard,
) = object : NavigationCallback {
    override fun onFound(navigator: Navigator) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            val message =
                "event=mcp_legacy_route_found route=$route simpleUrl=${navigator.simpleUrl} ${token.describeToken()} ${card.describe()}"
            for (sink in LogRegistry.sinks) {
                sink.d(McpCardBusinessTag, message, null)
            }
        }
    }

    override fun onLost(navigator: Navigator, requestCode: Int) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            val message =
                "event=mcp_legacy_route_lost route=$route simpleUrl=${navigator.simpleUrl} requestCode=$requestCode ${token.describeToken()} ${card.describe()}"
            for (sink in LogRegistry.sinks) {
                sink.w(McpCardBusinessTag, message, null)
            }
        }
    }

    override fun onArrival(navigator: Navigator) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            val message =
                "event=mcp_legacy_route_arrival route=$route simpleUrl=${navigator.simpleUrl} ${token.describeToken()} ${card.describe()}"
            for (sink in LogRegistry.sinks) {
                sink.d(McpCardBusinessTag, message, null)
            }
        }
    }

    override fun onActivityCreated(navigator: Navigator, activity: Activity) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            val message =
                "event=mcp_legacy_route_activity_created route=$route simpleUrl=${navigator.simpleUrl} activity=${activity::class.java.name} ${token.describeToken()} ${card.describe()}"
            for (sink in LogRegistry.sinks) {
                sink.d(McpCardBusinessTag, message, null)
            }
        }
    }
}

/**
 * Offsets every item except the first. A view without an adapter position returns -1 and also gets
 * no offset. With topPx = 8, items at positions 1 and later sit 8 px below the previous one.
 */
fun RecyclerView.addTopSpacing(
    topPx: Int,
) {
    addItemDecoration(
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = topPx
                }
            }
        },
    )
}

/**
 * Draws a 1 px line under the visible children, inset from the padding by the given start and end
 * amounts. The Paint is created once per decoration, not on every draw.
 */
fun RecyclerView.addDivider(
    color: Int,
    startInsetPx: Int,
    endInsetPx: Int,
) {
    addItemDecoration(
        object : RecyclerView.ItemDecoration() {
            private val paint =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    this.color = color
                    strokeWidth = 1f
                }

            override fun onDraw(
                c: Canvas,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                val left = parent.paddingLeft.toFloat() + startInsetPx.toFloat()
                val right = (parent.width - parent.paddingRight).toFloat() - endInsetPx.toFloat()
                // No divider below the last child
                val childCount = parent.childCount - 1
                // repeat does nothing for a count of zero or less, so an empty list draws no line.
                // Four visible children give three lines.
                repeat(childCount) { index ->
                    val child = parent.getChildAt(index)
                    // The line follows the child's laid-out bottom edge.
                    val y = child.bottom.toFloat()
                    c.drawLine(left, y, right, y, paint)
                }
            }
        },
    )
}

/**
 * The inset handling is left entirely to EdgeToEdgeUtils.
 */
fun View.applySystemInsets() {
    EdgeToEdgeUtils.applyInsets(this)
}

fun TextView.setRichText(html: String, plain: String) {
    // Non-blank HTML is parsed in legacy mode. Otherwise the plain string is shown as is, with no
    // markup handling.
    text = if (html.isNotBlank()) Html.fromHtml(html.ifBlank { plain }, Html.FROM_HTML_MODE_LEGACY) else plain
}

/**
 * Logs whether a token is present, its length and its hashCode, so a token can be matched across
 * log lines without printing it. Null is treated as an empty string.
 */
fun String?.describeToken(): String =
    "tokenPresent=${!isNullOrBlank()} tokenLength=${this.orEmpty().length} tokenHash=${this.orEmpty().hashCode()}"

/**
 * A null or non-positive size shows "-". The loop divides by 1024 until the value is below 1024 or
 * it reaches TB. For example, 1536 gives "1.5KB", 500 gives "500B", and 5 GB gives "5.0GB".
 */
fun formatFileSize(item: ProjectDetailMcpDriveItem): String {
    val bytes = item.size ?: return "-"
    if (bytes <= 0L) {
        return "-"
    }
    val units = listOf("B", "KB", "MB", "GB", "TB")
    var value = bytes.toDouble()
    var index = 0
    while (value >= 1024 && index < units.lastIndex) {
        value /= 1024
        index++
    }
    return if (index == 0) {
        "$bytes${units[index]}"
    } else {
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        String.format(Locale.US, "%.1f%s", value, units[index])
    }
}

/**
 * Maps each repeat option to its localized string.
 */
fun McpRepeatType.label(context: Context): String =
    when (this) {
        McpRepeatType.NoRepeat -> context.getString(ResourceIds.repeatNone)
        McpRepeatType.Everyday -> context.getString(ResourceIds.repeatDaily)
        McpRepeatType.Weekly -> context.getString(ResourceIds.repeatWeekly)
        McpRepeatType.Monthly -> context.getString(ResourceIds.repeatMonthly)
    }

/**
 * The three fixed subtypes use string resources. CalendarList shows its action text, and Drive
 * shows its display name, or the action when the name is blank.
 */
fun McpToolCard.title(context: Context): String =
    when (this) {
        is McpToolCard.EmailSearch -> context.getString(ResourceIds.emailListTitle)
        is McpToolCard.EmailDraft -> context.getString(ResourceIds.emailDraftTitle)
        is McpToolCard.CalendarConfirm -> context.getString(ResourceIds.calendarEditTitle)
        is McpToolCard.CalendarList -> action
        is McpToolCard.Drive -> displayName.ifBlank { action }
    }

/**
 * The four text fields are joined and lowercased, and the icon is chosen by substring match. Email
 * and calendar cards check "outlook" and "microsoft". Drive cards check "onedrive", "one drive"
 * and "microsoft". Anything else gets the generic icon.
 */
fun McpToolCard.providerIconRes(): Int {
    val provider =
        listOf(toolName, toolTypeRaw, displayName, action)
            .joinToString(separator = " ")
            .lowercase(Locale.US)
    return when (this) {
        is McpToolCard.EmailSearch,
        is McpToolCard.EmailDraft,
        -> if (provider.contains("outlook") || provider.contains("microsoft")) {
            R.drawable.project_mcp_icon_email_microsoft
        } else {
            R.drawable.project_mcp_icon_email
        }
        is McpToolCard.CalendarConfirm,
        is McpToolCard.CalendarList,
        -> if (provider.contains("outlook") || provider.contains("microsoft")) {
            R.drawable.project_mcp_icon_calendar_microsoft
        } else {
            R.drawable.project_mcp_icon_calendar
        }
        is McpToolCard.Drive -> if (
            provider.contains("onedrive") ||
                provider.contains("one drive") ||
                provider.contains("microsoft")
        ) {
            R.drawable.project_mcp_icon_drive_microsoft
        } else {
            R.drawable.project_mcp_icon_drive
        }
    }
}

fun openExternalUrl(
    context: Context,
    url: String,
) {
    // Only http and https links are opened; any other text returns without doing anything.
    val safeUrl = url.takeIf { it.startsWith("http://") || it.startsWith("https://") } ?: return
    val intent =
        android.content.Intent(
            android.content.Intent.ACTION_VIEW,
            Uri.parse(safeUrl),
        ).apply {
            // NEW_TASK lets the activity start from a context that is not an Activity.
            addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            // Clearing component and selector leaves the handler to be resolved by the system from
            // the VIEW action and the URI alone.
            component = null
            selector = null
        }
    // Falls back to the in-app web page when no activity handles the link
    runCatching { context.startActivity(intent) }
        .onFailure { openWebUrl(context, safeUrl) }
}

fun openWebUrl(
    context: Context,
    url: String,
) {
    // The scheme check is repeated because this function can also be called directly.
    val safeUrl = url.takeIf { it.startsWith("http://") || it.startsWith("https://") } ?: return
    TheRouter.build("/web")
        .withString("url", safeUrl)
        .navigation(context)
}

/**
 * Returns false during a configuration change such as rotation. The name suggests the caller keeps
 * the cached payload in that case, so the recreated page can still read it.
 */
fun shouldReleasePayload(isChangingConfigurations: Boolean): Boolean = !isChangingConfigurations

fun String.quote(): String = quoteAndTruncate(this)

/**
 * A blank value becomes an empty pair of quotes. Newlines and quotes are escaped before the
 * 120-character cut, so escape characters count toward the limit. For example, a"b becomes "a\"b".
 */
fun quoteAndTruncate(value: String): String {
    if (value.isBlank()) {
        return "\"\""
    }
    val safe =
        value
            .replace("\n", "\\n")
            .replace("\"", "\\\"")
    return "\"${safe.take(120)}\""
}
