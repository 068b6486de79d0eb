/*
 * Builds a kotlinx Json instance that skips unknown keys and reads polymorphic subtypes from a
 * "state" field.
 */
package app.lookup.provider

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

internal fun createJson(): Json =
  Json {
    configureJson(this)
  }

private fun configureJson(builder: JsonBuilder) {
  builder.ignoreUnknownKeys = true
  builder.classDiscriminator = "state"
}
