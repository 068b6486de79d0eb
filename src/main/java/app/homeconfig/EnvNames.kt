package app.homeconfig

import app.env.Environment2

/**
 * These suffixes are part of storage keys. Changing one leaves data saved under the old key
 * unread.
 */
internal fun Environment2.toSuffix(): String {
    return when (this) {
        Environment2.PROD -> "prod"
        Environment2.PRE -> "pre"
        Environment2.TEST -> "dev" // TEST 使用 dev 配置
    }
}
