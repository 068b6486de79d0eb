package ui

import com.fenvetra.tiangong.R

/** Layout ids the views inflate by name; each one is in res/layout. */
object LayoutRes {
    /** The confirm dialog (SkyConfirmDialogFragment): title D, content C, confirm A, cancel B. */
    const val e = R.layout.sky_confirm_dialog
}
