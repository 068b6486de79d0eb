package misc

/**
 * The service that TheRouter hands out as misc.marker.PlaceholderMarker; it has no members.
 */
interface PlaceholderProvider
