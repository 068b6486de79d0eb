/*
 * Maps each Permission to a PermissionStatus by reading the current grant state from the system.
 * checkPermission sends every value to one of several checkers, and checkPermissions runs it over
 * a list. Manifest-backed checks combine live grant results with a caller-supplied set of
 * permission strings treated as permanently denied, because the grant check alone cannot tell
 * denied from permanently denied. The battery-optimization, package-install and all-files checks
 * only return Granted or SettingsRequired. Nothing is cached, so each call reflects the state at
 * that moment.
 */
package app.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * 权限状态检查器。
 *
 * 汇聚所有权限状态检查逻辑，按权限类型区分检查方式：
 * - Manifest 权限：[checkManifestPermission]
 * - 前台定位（特殊）：[checkForegroundLocation]
 * - 媒体权限：[checkMediaPermission]
 * - 通知权限：[checkNotifications]
 * - 特殊权限（安装包、电池、全文件管理）：[checkInstallPackages] 等
 */
object PermissionChecker {

  /**
   * 检查单个权限的状态。
   */
  fun checkPermission(
    context: Context,
    permission: Permission,
    permanentlyDeniedManifestPermissions: Set<String> = emptySet(),
  ): PermissionStatus = when (permission) {
    // The when is the return value and has no else branch, so every Permission value must appear
    // in a branch. A new value fails to compile until it is routed here.
    Permission.Camera,
    Permission.Microphone,
    Permission.Audio,
    Permission.BluetoothScan,
    Permission.BluetoothConnect,
    Permission.BluetoothAdvertise,
    Permission.NearbyWifiDevices,
    Permission.CoarseLocation,
    Permission.FineLocation,
    Permission.WriteExternalStorage,
    Permission.LegacyPublicDownloadsStorage,
    -> checkManifestPermission(context, permission, permanentlyDeniedManifestPermissions)

    Permission.Photos,
    Permission.Videos,
    -> checkMediaPermission(context, permission, permanentlyDeniedManifestPermissions)

    Permission.ForegroundLocation -> checkForegroundLocation(context, permanentlyDeniedManifestPermissions)

    Permission.IgnoreBatteryOptimization -> checkIgnoreBatteryOptimization(context)

    Permission.InstallPackages -> checkInstallPackages(context)

    Permission.ManageExternalStorage -> checkManageExternalStorage()

    Permission.Notifications -> checkNotifications(context, permanentlyDeniedManifestPermissions)
  }

  /**
   * 批量检查权限状态。
   */
  fun checkPermissions(
    context: Context,
    permissions: List<Permission>,
    permanentlyDeniedManifestPermissions: Set<String> = emptySet(),
  ): PermissionResult {
    // A linked map keeps the input order. A permission listed twice becomes one entry in states,
    // while permissions keeps both copies.
    val states = linkedMapOf<Permission, PermissionStatus>()
    for (permission in permissions) {
      states[permission] = checkPermission(context, permission, permanentlyDeniedManifestPermissions)
    }
    return PermissionResult(
      permissions = permissions,
      states = states,
    )
  }

  /**
   * 检查前台定位权限。
   *
   * - 已授予 [Manifest.permission.ACCESS_FINE_LOCATION] → [PermissionStatus.Granted]
   * - 未授予 FINE 但已授予 [Manifest.permission.ACCESS_COARSE_LOCATION] → [PermissionStatus.Limited]
   * - 两个权限都未授予但已永久拒绝 → [PermissionStatus.PermanentlyDenied]
   * - 两个权限都未授予且未永久拒绝 → [PermissionStatus.Denied]
   */
  private fun checkForegroundLocation(
    context: Context,
    permanentlyDeniedManifestPermissions: Set<String>,
  ): PermissionStatus {
    val hasFine = isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
    val hasCoarse = isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    return when {
      // Fine is checked first, so coarse-only yields Limited even if fine is in the permanently
      // denied set. PermanentlyDenied needs both strings in that set; with only fine listed, the
      // result is Denied.
      hasFine -> PermissionStatus.Granted
      hasCoarse -> PermissionStatus.Limited
      Manifest.permission.ACCESS_FINE_LOCATION in permanentlyDeniedManifestPermissions &&
        Manifest.permission.ACCESS_COARSE_LOCATION in permanentlyDeniedManifestPermissions -> PermissionStatus.PermanentlyDenied
      else -> PermissionStatus.Denied
    }
  }

  /**
   * 检查忽略电池优化权限的状态。
   */
  fun checkIgnoreBatteryOptimization(context: Context): PermissionStatus {
    // A missing PowerManager is reported as SettingsRequired rather than Granted.
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return PermissionStatus.SettingsRequired
    return if (powerManager.isIgnoringBatteryOptimizations(context.packageName)) PermissionStatus.Granted else PermissionStatus.SettingsRequired
  }

  /**
   * 检查安装未知应用权限的状态。
   */
  fun checkInstallPackages(context: Context): PermissionStatus {
    return if (context.packageManager.canRequestPackageInstalls()) PermissionStatus.Granted else PermissionStatus.SettingsRequired
  }

  /**
   * 检查全文件访问权限的状态（Android 11+ 需在设置中手动授权）。
   */
  fun checkManageExternalStorage(): PermissionStatus {
    // Below API 30 there is no all-files setting to query, so Granted is returned without a check.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
      !Environment.isExternalStorageManager()
    ) {
      PermissionStatus.SettingsRequired
    } else {
      PermissionStatus.Granted
    }
  }

  /**
   * 检查通知权限状态。
   *
   * Android 13+ 需要同时满足：
   * 1. POST_NOTIFICATIONS 运行时权限已授予
   * 2. 系统通知开关已开启（用户可能关闭全局通知）
   *
   * 系统通知开关被关闭时返回 [PermissionStatus.SettingsRequired]，
   * 因为运行时权限无法让用户重新开启。
   *
   * Android 12 及以下无运行时权限，通过系统通知开关判断：
   * - 开关已开 → [PermissionStatus.Granted]
   * - 开关已关 → [PermissionStatus.SettingsRequired]（需引导用户去设置手动开启）
   */
  private fun checkNotifications(
    context: Context,
    permanentlyDeniedManifestPermissions: Set<String>,
  ): PermissionStatus {
    val controller = NotificationManagerCompat.from(context)
    val systemEnabled = controller.areNotificationsEnabled()

    // Android 13 以下无运行时权限，通过系统通知开关判断
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      // Before API 33 there is no runtime permission, so the app-wide switch alone decides, and
      // Denied or PermanentlyDenied are never returned.
      return if (systemEnabled) PermissionStatus.Granted else PermissionStatus.SettingsRequired
    }

    // Android 13+ 检查运行时权限 + 系统开关
    val runtimeGranted = isPermissionGranted(context, Manifest.permission.POST_NOTIFICATIONS)
    return when {
      // A granted runtime permission with the switch off needs Settings. Once the runtime
      // permission is missing, the switch is ignored, and only the permanently denied set decides
      // between PermanentlyDenied and Denied.
      runtimeGranted && systemEnabled -> PermissionStatus.Granted
      runtimeGranted && !systemEnabled -> PermissionStatus.SettingsRequired
      Manifest.permission.POST_NOTIFICATIONS in permanentlyDeniedManifestPermissions -> PermissionStatus.PermanentlyDenied
      else -> PermissionStatus.Denied
    }
  }

  /**
   * 检查标准 Manifest 权限的状态。
   *
   * 遍历权限映射表中声明的所有 Manifest 权限：全部授予返回 [PermissionStatus.Granted]，
   * 否则若任一在永久拒绝列表中返回 [PermissionStatus.PermanentlyDenied]，
   * 否则返回 [PermissionStatus.Denied]。
   */
  private fun checkManifestPermission(
    context: Context,
    permission: Permission,
    permanentlyDeniedManifestPermissions: Set<String>,
  ): PermissionStatus {
    val manifestPermissions = ManifestPermissions.manifestPermissionsOf(permission)
    // An empty mapping from manifestPermissionsOf means there is nothing to request, reported as
    // NotRequired.
    if (manifestPermissions.isEmpty()) return PermissionStatus.NotRequired

    val allGranted = manifestPermissions.all { isPermissionGranted(context, it) }
    if (allGranted) return PermissionStatus.Granted

    // One permanently denied string is enough. Example: of two mapped permissions, one granted and
    // the other in the set gives PermanentlyDenied.
    val anyPermanentlyDenied = manifestPermissions.any { it in permanentlyDeniedManifestPermissions }
    return if (anyPermanentlyDenied) PermissionStatus.PermanentlyDenied else PermissionStatus.Denied
  }

  /**
   * 检查媒体权限（照片/视频）的状态。
   *
   * Android 13+（API 33）存在三种情况：
   * 1. [targetPermission] 已授予 → [PermissionStatus.Granted]
   * 2. 已被永久拒绝 → [PermissionStatus.PermanentlyDenied]
   * 3. 其他情况 → [PermissionStatus.Denied]
   *
   * Android 14+（API 34）额外支持：
   * - 用户选择部分媒体（READ_MEDIA_VISUAL_USER_SELECTED）时 → [PermissionStatus.Limited]
   *
   * Android 12 及以下，使用 [checkManifestPermission] 的标准流程。
   */
  private fun checkMediaPermission(
    context: Context,
    permission: Permission,
    permanentlyDeniedManifestPermissions: Set<String>,
  ): PermissionStatus {
    val sdkVersion = Build.VERSION.SDK_INT

    if (sdkVersion < Build.VERSION_CODES.TIRAMISU) {
      return checkManifestPermission(context, permission, permanentlyDeniedManifestPermissions)
    }

    // checkPermission routes only Photos and Videos here; any other value makes error throw
    // IllegalStateException.
    val targetPermission = when (permission) {
      Permission.Photos -> Manifest.permission.READ_MEDIA_IMAGES
      Permission.Videos -> Manifest.permission.READ_MEDIA_VIDEO
      else -> error("Unsupported media permission: $permission")
    }

    // 已授予全部权限
    if (isPermissionGranted(context, targetPermission)) {
      return PermissionStatus.Granted
    }

    // Android 14+ 支持部分授权：用户选择了"允许访问所选照片"
    if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      // Partial selection is checked before the permanently denied set, so on API 34+ a
      // user-selected grant yields Limited. On API 33, Limited is never returned.
      if (isPermissionGranted(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
        return PermissionStatus.Limited
      }
    }

    return if (targetPermission in permanentlyDeniedManifestPermissions) {
      PermissionStatus.PermanentlyDenied
    } else {
      PermissionStatus.Denied
    }
  }

  /**
   * 检查单个 Manifest 权限是否已授予（无副作用）。
   */
  fun isPermissionGranted(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
