package theme

import com.fenvetra.tiangong.R

/**
 * Colours the minor-mode screen gives to spans: links (the feedback address) and the highlighted
 * phone number a code was sent to.
 */
object ThemeColors {
    val textLink = R.color.acct_minor_text_link
    val textHighlight = R.color.acct_minor_text_highlight
    val textSecondary = R.color.text_secondary
}
