/*
 * A skill category tab; buildCategoryTabs gives the leading all-tab a null key.
 */
package app.home.skill

data class HomeSkillCategoryTab(val title: String, val key: String?)
