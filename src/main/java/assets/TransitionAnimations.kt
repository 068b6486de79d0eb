package assets

/** The animations of a screen reopened in place (the appearance screen after a theme change). */
object TransitionAnimations {
    val ENTER: Int = android.R.anim.fade_in
    val EXIT: Int = android.R.anim.fade_out
}
