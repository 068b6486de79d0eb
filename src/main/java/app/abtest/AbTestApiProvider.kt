package app.abtest

import com.altavik.feature.login.ab.AbTestController

/**
 * Provides the [AbTestController] instance.
 */
interface AbTestApiProvider {
    /**
     * Returns an AbTestController rather than an AbTestApi, whatever the method name suggests.
     */
    fun getApi(): AbTestController
}
