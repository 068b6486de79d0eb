package app.repository

/**
 * The credits service looked up through the router. Nothing calls a member of it yet, and
 * NoOpCredits implements it with nothing, so it declares none.
 */
interface CreditsRepository
