/*
 * Exposes an EnvironmentResolver under the name config2.
 */
package app.analytics.sls

import app.env.EnvironmentResolver

interface ConfigProvider {
    val config2: EnvironmentResolver
}
