package com.altavik.shared.artifact.internal.website

/** The "hidden_water_mark" flag of a published website: 0 default (shown), 1 hidden, 2 shown. */
enum class BadgeVisibility(val code: Int) {
    DefaultVisible(0),
    Hidden(1),
    Visible(2);

    companion object {
        fun fromCode(code: Int?): BadgeVisibility = entries.firstOrNull { it.code == code } ?: DefaultVisible
    }
}
