package app.permission

/** A permission the app asks for; ManifestPermissions maps each to its manifest permissions. */
enum class Permission {
    Camera,
    Microphone,
    Photos,
    Videos,
    Audio,
    WriteExternalStorage,
    LegacyPublicDownloadsStorage,
    ManageExternalStorage,
    Notifications,
    BluetoothScan,
    BluetoothConnect,
    BluetoothAdvertise,
    NearbyWifiDevices,
    CoarseLocation,
    FineLocation,
    ForegroundLocation,
    IgnoreBatteryOptimization,
    InstallPackages,
}
