package ui

import com.fenvetra.tiangong.R

/** Layouts the views inflate through this holder; each one is in res/layout. */
object LayoutRes {
    /** The confirm dialog: title D, content C, positive button A and negative button B. */
    const val e = R.layout.sky_confirm_dialog
}
