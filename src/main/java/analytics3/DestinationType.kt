package analytics3

/**
 * Kind of analytics destination: DEFAULT gets every event, FIREBASE those reported to Firebase,
 * APPSFLYER those reported to AppsFlyer.
 */
enum class DestinationType {
    DEFAULT,
    FIREBASE,
    APPSFLYER,
}
