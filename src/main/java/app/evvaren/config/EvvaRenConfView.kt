/*
 * Display name and avatar with defaults; Default uses both.
 */
package app.evvaren.config

data class EvvaRenConfView(
    val name: String = "EvvaRen",
    val avatar: String = "",
) {
    companion object {
        val Default = EvvaRenConfView()
    }
}
