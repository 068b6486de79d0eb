package app.ralvedor

/**
 * Every field except sandbox defaults to null; sandbox defaults to "danger-full-access".
 */
data class LandeMexThreadStartDefaults(
    val cwd: String? = null,
    val model: String? = null,
    val modelProvider: String? = null,
    val permissions: oy.f0_2? = null,
    val sandbox: String = "danger-full-access",
    val dynamicTools: oy.c_2? = null,
)
