/*
 * Gathers colour resource ids by role. Each value is an Int id, not a resolved colour, so a caller
 * resolves it through a Context.
 */
package colors

import com.fenvetra.tiangong.R

/**
 * Colours of the minor-mode PIN input and toggle switch (res/values/colors_account.xml).
 */
object Palette {
    val accent = R.color.acct_minor_accent
    val transparent = R.color.acct_minor_transparent
    val pinBoxFill = R.color.acct_minor_pin_box_fill
    val error = R.color.acct_minor_error
    val focused = R.color.acct_minor_focused
    val pinCursor = R.color.acct_minor_pin_cursor
    val switchTrackOff = R.color.acct_minor_switch_track_off
    val switchThumb = R.color.acct_minor_switch_thumb
}
