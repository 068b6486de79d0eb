package com.altavik.feature.home_input.skill

/**
 * Where the skill sheet was opened from; analytics report [trackingValue], not the enum name.
 */
enum class SkillSource(val trackingValue: String) {
    HOME("home"),
    MIDDLE_PAGE("middle_page"),
    CHAT("chat"),
}
