/*
 * Holds thread start settings in which every field except sandbox is nullable and defaults to
 * null; sandbox defaults to "danger-full-access".
 */
package app.ralvedor

data class LandeMexThreadStartDefaults(
    val cwd: String? = null,
    val model: String? = null,
    val modelProvider: String? = null,
    val permissions: kotlinx.serialization.json.JsonObject? = null,
    val sandbox: String = "danger-full-access",
    val dynamicTools: kotlinx.serialization.json.JsonArray? = null,
)
