package app.membership

/**
 * Routed service that settles purchases left unfinished (app start calls settle once).
 */
interface Settleable {
    fun settle()
}
