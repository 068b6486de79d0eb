/*
 * Carries the initial query text for a preview, with an optional input template and project header
 * seed.
 */
package app.landemex.render

import app.chat3.ChatV2UserInputTemplate
import app.ralvedor.LandeMexProjectHeaderSeed

data class LandeMexInitialQueryPreview(
    val text: String,
    val template: ChatV2UserInputTemplate? = null,
    val projectHeaderSeed: LandeMexProjectHeaderSeed? = null,
)
