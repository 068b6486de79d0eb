/*
 * Origin and office id that trackPanelAction forwards with every panel event.
 */
package app.home.skill

internal data class HomeSkillPanelAnalyticsContext(val from: String, val officeId: String)
