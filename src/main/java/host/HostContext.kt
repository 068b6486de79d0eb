package host

/**
 * What the project detail host hands to the views it serves; the screen's view model makes it.
 */
class HostContext
