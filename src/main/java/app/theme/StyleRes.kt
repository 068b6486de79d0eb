package app.theme

import com.fenvetra.tiangong.R

/** Style resource ids the views read by name; each one is in res/values/styles_core.xml. */
object StyleRes {
    const val dialogMessageText = R.style.dialogMessageText
    const val TAB_TEXT_APPEARANCE = R.style.TAB_TEXT_APPEARANCE
    /** Theme of the confirm dialog. */
    const val b = R.style.confirmDialog
}
