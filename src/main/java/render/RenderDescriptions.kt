package render

import app.landemex.render.ContentOverlay
import app.landemex.render.PageOverlay
import app.landemex.render.ScrollDebugFormat

/** The page overlay's label in the shell-visibility log line, as the scroll log writes it. */
fun PageOverlay.describeOverlay(): String = ScrollDebugFormat.describeOverlay(this)

/** The content overlay's label in the shell-visibility log line, as the scroll log writes it. */
fun ContentOverlay.describeState(): String = ScrollDebugFormat.describeState(this)
