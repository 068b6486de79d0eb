package targets

import app.env.Environment2

/**
 * The web origin that share links open on, per server environment: the global site when
 * isReadable is true, the mainland site otherwise.
 */
object ShareUrls {
    fun build(isReadable: Boolean, environment: Environment2): String =
        if (isReadable) {
            when (environment) {
                Environment2.PROD -> "https://global-portal.example"
                Environment2.PRE -> "https://www-pre.global-portal.example"
                Environment2.TEST -> "https://www-test.global-portal.example"
            }
        } else {
            when (environment) {
                Environment2.PROD -> "https://www.cn-portal.example"
                Environment2.PRE -> "https://beta-pre.cn-portal.example"
                Environment2.TEST -> "https://beta-test2.cn-portal.example"
            }
        }
}
