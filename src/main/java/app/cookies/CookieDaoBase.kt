package app.cookies

/**
 * The Room DAO over persistent_cookies; PersistentCookieDao is its generated implementation.
 */
abstract class CookieDaoBase
