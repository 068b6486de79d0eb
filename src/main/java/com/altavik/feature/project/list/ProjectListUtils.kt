/*
 * Maps project session data to view binding values: card badge visibility, footer text and
 * padding, and search-highlighted titles. Two helpers shorten lists and text into brief display
 * strings. Every function builds its result from its inputs alone, with no state.
 */
package com.altavik.feature.project.list

import app.common.ids.ResourceIds
import app.project.artifact.ProjectIdResources
import app.project.list.ProjectCardVisibility
import app.project.list.ProjectFooterBindingModel
import app.project.list.ProjectSessionStatus
import app.project2.SearchHighlighter

fun buildStatusItem(
    status: ProjectSessionStatus,
    inputCount: Int,
    outputCount: Int,
    timeLabel: String,
    unreadCount: Int,
    showToken: Boolean,
): ProjectCardVisibility {
    // Negative unread counts are clamped to 0, so they hide the badge and give empty text.
    val unread = maxOf(unreadCount, 0)
    return ProjectCardVisibility(
        showGenerating = status == ProjectSessionStatus.Generating,
        showTime = status != ProjectSessionStatus.Generating && timeLabel.isNotEmpty(),
        showInput = showToken && inputCount > 0,
        showOutput = outputCount > 0,
        showUnread = unread > 0,
        unreadText = when {
            unread <= 0 -> ""
            // Counts above 10 read "10+". A count of 10 itself prints "10" but, being above 9,
            // gets the multi-digit padding, as do all larger counts.
            unread > 10 -> "10+"
            else -> unread.toString()
        },
        unreadHorizontalPadding = if (unread > 9) ProjectIdResources.multiDigitBadge else ProjectIdResources.singleDigitBadge,
    )
}

fun highlightTitle(title: String, searchQuery: String, color: Int): CharSequence {
    return SearchHighlighter.highlightMatches(title, searchQuery, color)
}

fun buildStateButton(state: LoadState, isSearching: Boolean): ProjectFooterBindingModel {
    // Only the loading and end states get text. Any other state gives null, which also makes the
    // footer invisible.
    val textRes = when (state) {
        LoadState.LoadingState.INSTANCE -> ResourceIds.loadingFooterText
        LoadState.EndState.INSTANCE -> ResourceIds.endFooterText
        else -> null
    }
    val paddingRes = if (isSearching) {
        ProjectIdResources.searchPadding
    } else {
        ProjectIdResources.defaultPadding
    }
    return ProjectFooterBindingModel(
        textRes = textRes,
        bottomPaddingRes = paddingRes,
        visible = textRes != null,
    )
}

fun previewList(list: List<*>, limit: Int = 8): String {
    // Example: ten numbers 1..10 with limit 8 give "[1, 2, 3, 4, 5, 6, 7, 8,...]", since
    // joinToString separates items with ", ".
    return list.take(limit).joinToString(prefix = "[", postfix = if (list.size > limit) ",...]" else "]")
}

fun truncateText(text: String, maxLen: Int = 40): String {
    val cleaned = text.replace('\n', ' ').replace('\r', ' ')
    // Line breaks count as spaces before measuring. A 50-character text becomes its first 40
    // characters plus "...", 43 characters in all.
    return if (cleaned.length <= maxLen) cleaned else cleaned.take(maxLen) + "..."
}
