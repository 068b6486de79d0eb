/*
 * Bundles a typed facts value with a JSON object; holds no logic.
 */
package app.ralvedor

import kotlinx.serialization.json.JsonObject

data class DriveFileProjection(val facts: LandeMexMcpDriveFileFacts, val json: JsonObject)
