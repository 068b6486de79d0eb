package app.env

/**
 * The server environment the app talks to; EnvironmentResolver maps each one to its hosts and
 * stores an override by constant name.
 */
enum class Environment {
    TEST,
    PRE,
    PROD,
}
