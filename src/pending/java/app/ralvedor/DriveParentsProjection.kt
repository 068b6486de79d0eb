package app.ralvedor

import app.markdown.ast.c_2

/**
 * present is kept apart from values, so an empty list need not mean absent.
 */
data class DriveParentsProjection(
    val values: List<String>,
    val json: c_2,
    val present: Boolean
)
