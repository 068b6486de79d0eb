package stringres

/** Strings of the skill marketplace. */
object RString {
    val MARKETPLACE_SKILL_ALL = R.string.skill_marketplace_all
}
