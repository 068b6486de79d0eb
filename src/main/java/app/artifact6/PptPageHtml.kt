/*
 * Pairs one slide's page number with its HTML markup.
 */
package app.artifact6

internal data class PptPageHtml(val pageNum: Int, val html: String)
