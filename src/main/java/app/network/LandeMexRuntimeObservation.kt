/*
 * A named runtime event with a map of field values that may be null.
 */
package app.network

public data class LandeMexRuntimeObservation(
    public val eventName: String,
    public val fields: Map<String, Any?>,
)
