/*
 * Holds a batch check result whose derived lists are computed once at construction from states,
 * each in the map's iteration order.
 */
package app.permission

/**
 * 权限检查结果。
 */
data class PermissionResult(
  val permissions: List<Permission>,
  val states: Map<Permission, PermissionStatus>,
) {
  /**
   * An empty states map gives true.
   */
  val allGranted: Boolean = states.values.all(PermissionStatus::isGranted)

  val denied: List<Permission> = states.filterValues { it == PermissionStatus.Denied }.keys.toList()

  val permanentlyDenied: List<Permission> = states.filterValues { it == PermissionStatus.PermanentlyDenied }.keys.toList()

  val settingsRequired: List<Permission> = states.filterValues { it == PermissionStatus.SettingsRequired }.keys.toList()

  /**
   * Permissions absent from states report NotRequired rather than null.
   */
  fun getStatus(permission: Permission): PermissionStatus = states[permission] ?: PermissionStatus.NotRequired

  override fun toString(): String = "AltavikPermissionResult(permissions=$permissions, states=$states)"
}
