/*
 * Translates the app's Permission values into the Android manifest permission strings to request,
 * choosing them by the running SDK level. manifestPermissionsOf maps a single value and hands the
 * version-dependent cases to the helper functions below. manifestPermissionsOfAll concatenates
 * those lists for a batch and removes duplicates. An empty list means there is nothing to pass to
 * the runtime permission dialog for that value on this device.
 */
package app.permission

import android.Manifest
import android.os.Build

internal object ManifestPermissions {
    fun manifestPermissionsOf(permission: Permission): List<String> {
        return when (permission) {
            Permission.Camera -> listOf(Manifest.permission.CAMERA)
            Permission.Microphone -> listOf(Manifest.permission.RECORD_AUDIO)
            Permission.Photos -> mediaPermissions(Manifest.permission.READ_MEDIA_IMAGES)
            Permission.Videos -> mediaPermissions(Manifest.permission.READ_MEDIA_VIDEO)
            Permission.Audio -> audioPermissions()
            Permission.WriteExternalStorage -> writeExternalStoragePermissions()
            Permission.LegacyPublicDownloadsStorage -> legacyPublicDownloadsPermissions()
            // This value yields no manifest strings, so callers have nothing to request at runtime
            // for it. The same holds for the last two cases.
            Permission.ManageExternalStorage -> emptyList()
            Permission.Notifications -> notificationPermissions()
            Permission.BluetoothScan -> bluetoothScanPermissions()
            Permission.BluetoothConnect -> bluetoothConnectPermissions()
            Permission.BluetoothAdvertise -> bluetoothAdvertisePermissions()
            Permission.NearbyWifiDevices -> nearbyWifiPermissions()
            Permission.CoarseLocation -> listOf(Manifest.permission.ACCESS_COARSE_LOCATION)
            Permission.FineLocation -> listOf(Manifest.permission.ACCESS_FINE_LOCATION)
            // Foreground location asks for fine and then coarse. When batches are merged, each
            // string keeps only its first position.
            Permission.ForegroundLocation -> listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            Permission.IgnoreBatteryOptimization -> emptyList()
            Permission.InstallPackages -> emptyList()
        }
    }

    /**
     * Order follows the input and each string's first occurrence. For example, [FineLocation,
     * ForegroundLocation] concatenates to [FINE, FINE, COARSE], and distinct reduces that to
     * [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION].
     */
    fun manifestPermissionsOfAll(permissions: List<Permission>): List<String> {
        val result = mutableListOf<String>()
        permissions.forEach { permission ->
            result.addAll(manifestPermissionsOf(permission))
        }
        return result.distinct()
    }

    /**
     * From API 34 the partial-selection permission is added after the given one, and on API 33
     * only the given one is returned. Below 33 the argument is ignored and READ_EXTERNAL_STORAGE
     * is used, so on those devices Photos and Videos merge to a single entry.
     */
    fun mediaPermissions(permission: String): List<String> {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> listOf(
                permission,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> listOf(permission)
            else -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Uses READ_MEDIA_AUDIO from API 33 and READ_EXTERNAL_STORAGE on earlier levels.
     */
    fun audioPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.READ_MEDIA_AUDIO)
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE only on API 28 (P) and lower; later levels get an empty
     * list.
     */
    fun writeExternalStoragePermissions(): List<String> {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            emptyList()
        }
    }

    /**
     * Same as the previous helper, but the cut-off is API 29 (Q), so API 29 still requests
     * WRITE_EXTERNAL_STORAGE for this case.
     */
    fun legacyPublicDownloadsPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            emptyList()
        }
    }

    /**
     * Before API 31 (S), Bluetooth scanning maps to ACCESS_FINE_LOCATION, so on those devices a
     * batch that also contains FineLocation collapses to one entry.
     */
    fun bluetoothScanPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(
                Manifest.permission.BLUETOOTH_SCAN
            )
        } else {
            listOf(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }

    /**
     * Connecting has no runtime string before API 31, so older devices get an empty list.
     */
    fun bluetoothConnectPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            emptyList()
        }
    }

    /**
     * Uses the same API 31 cut-off as connecting, with an empty list below it.
     */
    fun bluetoothAdvertisePermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(Manifest.permission.BLUETOOTH_ADVERTISE)
        } else {
            emptyList()
        }
    }

    /**
     * POST_NOTIFICATIONS is requested from API 33; below that the result is empty.
     */
    fun notificationPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            emptyList()
        }
    }

    /**
     * NEARBY_WIFI_DEVICES is requested from API 33 only.
     */
    fun nearbyWifiPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.NEARBY_WIFI_DEVICES)
        } else {
            emptyList()
        }
    }
}
