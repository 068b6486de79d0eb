package marketplaceres

/** Dimensions of the skill marketplace's category tabs. */
object RDimen {
    val TAB_HORIZONTAL_PADDING = R.dimen.skill_marketplace_tab_horizontal_padding
    val TAB_HEIGHT = R.dimen.skill_marketplace_tab_height
    val TAB_SPACING = R.dimen.skill_marketplace_tab_spacing
}
