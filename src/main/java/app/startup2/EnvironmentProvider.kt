/*
 * DeviceReporter looks this up through EntryPointAccessors to get the EnvironmentResolver it
 * compares against Environment.TEST.
 */
package app.startup2

import app.env.EnvironmentResolver

interface EnvironmentProvider {
    fun getConfig2(): EnvironmentResolver
}
