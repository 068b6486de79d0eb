package misc.marker;

/**
 * Has no members of its own; it only implements misc.PlaceholderProvider.
 */
public final class PlaceholderMarker implements misc.PlaceholderProvider {
}
