package app.imageload

import com.fenvetra.tiangong.R

/**
 * Raw SVG art of the chat cards, loaded with the SVG loader.
 */
object ChatCard {
    /** The badge beside the title of a slide deck drawn with the image model. */
    val INFO_ICON_URL: Int = R.raw.chat_card_info_icon
}
