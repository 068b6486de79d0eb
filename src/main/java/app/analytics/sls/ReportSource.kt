package app.analytics.sls

/**
 * Where an OAID diagnostic came from: the cache, the MSA SDK, the Oplus fallback, the Solar
 * Engine SDK or its OAID plugin.
 */
enum class ReportSource(val value: String) {
    CACHE("cache"),
    MSA("msa"),
    OPLUS("oplus"),
    SOLAR_ENGINE("solar_engine"),
    SOLAR_PLUGIN("solar_plugin"),
}
