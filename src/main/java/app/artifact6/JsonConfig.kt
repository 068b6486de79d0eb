/*
 * Shared Json instance that skips unknown keys instead of failing during decoding.
 */
package app.artifact6

import kotlinx.serialization.json.Json

internal object JsonConfig {
    val json: Json = Json {
        ignoreUnknownKeys = true
    }
}
