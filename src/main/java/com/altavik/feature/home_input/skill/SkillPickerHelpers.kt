package com.altavik.feature.home_input.skill

import app.home.skill.HomeSkillPanelAnalyticsContext as PanelAnalyticsContext


/** Maps a [SkillScope] to its scope string value. */
private fun SkillScope.toApiValue(): String = when (this) {
    SkillScope.PUBLIC -> "marketplace"
    SkillScope.MY -> "my_skills"
}

/** Maps a [SkillScope] to its short type string value. */
private fun SkillScope.toAnalyticsValue(): String = when (this) {
    SkillScope.PUBLIC -> "market"
    SkillScope.MY -> "my"
}

/** Converts an [HomeSkillBottomSheetDialogFragment.ArtifactFamily] to [PanelAnalyticsContext]. */
private fun HomeSkillBottomSheetDialogFragment.ArtifactFamily.toResult(): PanelAnalyticsContext =
    PanelAnalyticsContext(from = from, officeId = officeId)

/** Returns ranges in a title where the search query matches (case-insensitive). */
fun findMatchRanges(title: String, query: String?): List<IntRange> {
    // A null or blank query yields no ranges, and surrounding spaces in the query are ignored.
    val keyword = query?.trim().orEmpty()
    if (keyword.isEmpty()) return emptyList()

    return buildList {
        var cursor = 0
        while (cursor <= title.length - keyword.length) {
            val start = title.indexOf(keyword, cursor, ignoreCase = true)
            if (start < 0) break
            val range = start until start + keyword.length
            add(range)
            // Matches do not overlap, so "aa" in "aaa" gives only 0..1.
            cursor = range.last + 1
        }
    }
}
