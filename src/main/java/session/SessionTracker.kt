package session

/**
 * The session tracker that the profile tab's connections entry looks up through TheRouter; it
 * calls no member of it, and no provider is registered.
 */
interface SessionTracker
