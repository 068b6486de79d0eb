/*
 * Holds subscribe and trial soft-intercept copy strings, each defaulting to empty when not
 * supplied.
 */
package app.project2

data class ProjectProductSoftInterceptCopy(
    val subscribeTitle: String = "",
    val subscribeButton: String = "",
    val subscribeTips: String = "",
    val trialTitle: String = "",
    val trialButton: String = "",
    val trialTips: String = ""
)
