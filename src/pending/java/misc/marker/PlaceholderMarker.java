package misc.marker;

/**
 * Has no members of its own; it only implements iq.a_2.
 */
public final class PlaceholderMarker implements iq.a_2 {
}
