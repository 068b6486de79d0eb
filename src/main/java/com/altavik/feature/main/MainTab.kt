package com.altavik.feature.main

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The main screen's tabs in bar order. [value] is what "/main"'s landing_tab extra names (see
 * HomeInputNavigator, which lands on "agent").
 */
enum class MainTab(
    val value: String,
    @StringRes val label: Int,
    @DrawableRes val iconNormal: Int,
    @DrawableRes val iconSelected: Int,
) {
    AGENT("agent", R.string.main_tab_agent, R.drawable.main_tab_agent_normal, R.drawable.main_tab_agent_selected),
    PROJECTS("projects", R.string.main_tab_projects, R.drawable.main_tab_projects_normal, R.drawable.main_tab_projects_selected),
    SKILLS("skills", R.string.main_tab_skills, R.drawable.main_tab_skills_normal, R.drawable.main_tab_skills_selected),
    PROFILE("profile", R.string.main_tab_profile, R.drawable.main_tab_profile_normal, R.drawable.main_tab_profile_selected),
    ;

    companion object {
        fun availableTabs(): List<MainTab> = entries

        /** Null for a value no tab has (MainTabResolver then falls back to the first tab). */
        fun fromValue(raw: String?): MainTab? = entries.firstOrNull { it.value == raw }
    }
}
