package targets

import app.env.Environment

/**
 * The web origin that share links open on, per server environment: the global site when
 * isReadable is true, the mainland site otherwise.
 */
object ShareUrls {
    fun build(isReadable: Boolean, environment: Environment): String =
        if (isReadable) {
            when (environment) {
                Environment.PROD -> "https://global-portal.example"
                Environment.PRE -> "https://www-pre.global-portal.example"
                Environment.TEST -> "https://www-test.global-portal.example"
            }
        } else {
            when (environment) {
                Environment.PROD -> "https://www.cn-portal.example"
                Environment.PRE -> "https://beta-pre.cn-portal.example"
                Environment.TEST -> "https://beta-test2.cn-portal.example"
            }
        }
}
