package com.altavik.feature.project_detail.common.tooldetail

/**
 * Line diff of two texts for the tool detail sheet's diff tab: the longest common subsequence of
 * lines stays Unchanged, the rest of the old text is Removed and the rest of the new text Added,
 * removals before additions at each change.
 */
internal object DiffEngine {
    enum class DiffKind { Unchanged, Added, Removed }

    data class DiffLine(val kind: DiffKind, val text: String)

    fun compute(before: String, after: String): List<DiffLine> {
        val old = if (before.isEmpty()) emptyList() else before.split('\n')
        val new = if (after.isEmpty()) emptyList() else after.split('\n')
        // lcs[i][j] is the common length of old[i..] and new[j..].
        val lcs = Array(old.size + 1) { IntArray(new.size + 1) }
        for (i in old.indices.reversed()) {
            for (j in new.indices.reversed()) {
                lcs[i][j] = if (old[i] == new[j]) lcs[i + 1][j + 1] + 1 else maxOf(lcs[i + 1][j], lcs[i][j + 1])
            }
        }
        val lines = mutableListOf<DiffLine>()
        var i = 0
        var j = 0
        while (i < old.size && j < new.size) {
            when {
                old[i] == new[j] -> {
                    lines.add(DiffLine(DiffKind.Unchanged, old[i]))
                    i++
                    j++
                }
                lcs[i + 1][j] >= lcs[i][j + 1] -> lines.add(DiffLine(DiffKind.Removed, old[i++]))
                else -> lines.add(DiffLine(DiffKind.Added, new[j++]))
            }
        }
        while (i < old.size) lines.add(DiffLine(DiffKind.Removed, old[i++]))
        while (j < new.size) lines.add(DiffLine(DiffKind.Added, new[j++]))
        return lines
    }
}
