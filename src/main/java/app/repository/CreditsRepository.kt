package app.repository

/**
 * The credits repository that CreditsLocator hands out through the app component; no caller reads
 * a member of it (NoOpCredits is the component's one).
 */
interface CreditsRepository
