/*
 * Pairs an environment with the four hosts its clients use.
 */
package app.env

data class EnvSnapshot(
    val env: Environment,
    val workApiHost: String,
    val cnApiHost: String,
    val ssoApiHost: String,
    val socketHost: String
)
