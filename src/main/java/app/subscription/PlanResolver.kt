/*
 * Maps a plan key to its color drawable, display name and title drawable. Only plus_v2 and ultra
 * are recognised, and null or any other key falls back to Basic, so all three when blocks must
 * list the same keys.
 */
package app.subscription

import app.resources2.DrawableIds

object PlanResolver {
    fun planColorRes(plan: String?): Int {
        return when (plan) {
            "plus_v2" -> DrawableIds.planColorPlus
            "ultra" -> DrawableIds.planColorUltra
            else -> DrawableIds.planColorBasic
        }
    }

    fun planName(plan: String?): String {
        return when (plan) {
            "plus_v2" -> "Plus"
            "ultra" -> "Ultra"
            else -> "Basic"
        }
    }

    fun planTitleRes(plan: String?): Int {
        return when (plan) {
            "plus_v2" -> DrawableIds.planTitlePlus
            "ultra" -> DrawableIds.planTitleUltra
            else -> DrawableIds.planTitleBasic
        }
    }
}
