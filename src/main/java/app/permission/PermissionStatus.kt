package app.permission

/** Result of checking one permission. */
enum class PermissionStatus {
    Granted,
    /** Partly granted: coarse location only, or only the photos the user picked. */
    Limited,
    Denied,
    PermanentlyDenied,
    /** Only the system settings page can grant it. */
    SettingsRequired,
    /** Nothing to grant on this Android version. */
    NotRequired;

    /** The app may go ahead: granted, partly granted or nothing to grant. */
    fun isGranted(): Boolean = this == Granted || this == Limited || this == NotRequired
}
