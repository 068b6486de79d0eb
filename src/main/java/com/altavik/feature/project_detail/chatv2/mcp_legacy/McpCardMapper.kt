/*
 * Turns each kind of McpToolCard into a flat list of preview rows holding title, subtitle, body
 * and meta strings: one row per email, event or drive item for the list cards, and at most one row
 * for a draft or a calendar confirmation. Where a preferred field is blank, a fallback field fills
 * it, so rows stay populated when the source data is partial.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import app.projectdetail.mcp.ProjectDetailMcpLegacyPreviewItem

/**
 * A draft row is dropped when its title, subtitle and body are all blank, so an empty draft gives
 * an empty list, while a calendar confirmation always gives one row. Time ranges join only the
 * non-blank ends: start "09:00" with a blank end gives "09:00", and both ends give "09:00 -
 * 10:00". The drive body takes the first non-null of modifiedTime, createdTime and created.
 */
fun McpToolCard.toRows(): List<ProjectDetailMcpLegacyPreviewItem> =
    when (val card = this) {
        is McpToolCard.EmailSearch -> card.messages.map { email ->
            ProjectDetailMcpLegacyPreviewItem(
                title = email.subject,
                subtitle = email.sender.ifBlank { email.to },
                body = email.snippet.ifBlank { email.body },
                meta = email.date,
            )
        }
        is McpToolCard.EmailDraft -> listOf(
            ProjectDetailMcpLegacyPreviewItem(
                title = card.draft.subject,
                subtitle = card.draft.to,
                body = card.draft.body,
                meta = "",
            )
        ).filter { it.title.isNotBlank() || it.subtitle.isNotBlank() || it.body.isNotBlank() }
        is McpToolCard.CalendarConfirm -> listOf(
            ProjectDetailMcpLegacyPreviewItem(
                title = card.information.summary.ifBlank { card.action },
                subtitle = listOf(card.information.startTime, card.information.endTime)
                    .filter { it.isNotBlank() }
                    .joinToString(" - "),
                body = card.information.location,
                meta = card.information.frequency.name,
            )
        )
        is McpToolCard.CalendarList -> card.events.map { event ->
            ProjectDetailMcpLegacyPreviewItem(
                title = event.title,
                subtitle = listOf(event.start, event.end)
                    .filter { it.isNotBlank() }
                    .joinToString(" - "),
                body = event.location.ifBlank { event.description },
                meta = event.status,
            )
        }
        is McpToolCard.Drive -> card.items.map { item ->
            ProjectDetailMcpLegacyPreviewItem(
                title = item.name.orEmpty(),
                subtitle = item.path.orEmpty().ifBlank { item.mimeType.orEmpty() },
                body = item.modifiedTime ?: item.createdTime ?: item.created.orEmpty(),
                meta = item.type ?: item.mimeType.orEmpty(),
            )
        }
    }
