/*
 * Holds an ArtifactRowMapper, which can be injected through the constructor or else created by
 * default, and keyword sets for presentation, generic file and website row types.
 */
package app.artifact9

import app.chat.artifact.ArtifactRowMapper

class ChatRowClassifier(
    private val rowTypeResolver: ArtifactRowMapper = ArtifactRowMapper()
) {

    companion object {
        // Presentation and generic file keywords
        private val PPT_KEYWORDS = setOf("ppt", "slide", "slides", "presentation", "gen_ppt", "ppt_slides", "ppt_page")
        private val FILE_KEYWORDS = setOf("", "file", "unknown", "unknown_file")

        // Website/HTML keywords
        private val WEBSITE_KEYWORDS = setOf("website", "html", "gen_html")
    }
}
