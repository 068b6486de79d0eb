/*
 * Maps each environment to the suffix used in setup-config storage keys.
 */
package app.homeconfig

import app.env.Environment

internal fun Environment.toSuffix(): String {
    return when (this) {
        Environment.PROD -> "prod"
        Environment.PRE -> "pre"
        Environment.TEST -> "dev" // TEST 使用 dev 配置
    }
}
