package app.landemex.submit

/**
 * What the screen does when a submit is turned away: nothing, a blocked notice, a text, a string
 * resource, or a coded notice whose code names the situation. BenefitKeys holds the resource ones.
 */
sealed interface SubmitGateEffect {
    data object Empty : SubmitGateEffect

    data object Blocked : SubmitGateEffect

    data class Text(val text: String) : SubmitGateEffect

    data class Resource(val resId: Int) : SubmitGateEffect

    data class Coded(val code: String) : SubmitGateEffect
}
