/*
 * Describes one numbered page with optional HTML and content text and a stable flag.
 */
package app.ralvedor

data class LandeMexPptPage(
    val pageNum: Int,
    val html: String? = null,
    val content: String? = null,
    val stable: Boolean = false,
    val deltaCount: Int = 0,
)
