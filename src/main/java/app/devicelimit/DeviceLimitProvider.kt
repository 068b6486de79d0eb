/*
 * Gives callers access to a DeviceLimitManager through one accessor.
 */
package app.devicelimit

import com.altavik.feature.login.devicelimit.DeviceLimitManager

interface DeviceLimitProvider {
    fun getDeviceLimitPolicy(): DeviceLimitManager
}
