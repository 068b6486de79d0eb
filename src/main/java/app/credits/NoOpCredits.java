/*
 * Implements CreditsRepository without adding or overriding any member of its own.
 */
package app.credits;

import app.repository.CreditsRepository;

public final class NoOpCredits implements CreditsRepository {
}
