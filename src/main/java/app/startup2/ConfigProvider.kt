/*
 * Supplies a SetupSession; GlobalConfigInitTask reads it through EntryPointAccessors.
 */
package app.startup2

import app.setup.SetupSession

interface ConfigProvider {
    fun getConfig3(): SetupSession
}
