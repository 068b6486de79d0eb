package app.ralvedor

import app.markdown.ast.f0_2

/**
 * Keeps the facts and their json value together in one result.
 */
data class DriveFileProjection(val facts: DriveFileFacts, val json: f0_2)
