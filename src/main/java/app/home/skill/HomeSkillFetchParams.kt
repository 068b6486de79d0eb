/*
 * Arguments for one skill list fetch: keyword, scope, tag filter and offset/limit paging.
 */
package app.home.skill

internal data class HomeSkillFetchParams(
    val refresh: Boolean,
    val keyword: String,
    val showLoading: Boolean,
    val scope: String,
    val tag: String?,
    val offset: Int,
    val limit: Int,
)
