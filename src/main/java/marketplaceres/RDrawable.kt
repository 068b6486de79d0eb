package marketplaceres

/** Drawables of the skill marketplace's category tabs. */
object RDrawable {
    val TAB_SELECTED_BACKGROUND = R.drawable.skill_marketplace_tab_selected
}
