package database.errors

/**
 * TheRouter service that SessionManager looks up when the server answers 630115 (request
 * signature check failed). Written in core's package from its one caller, which only looks it up.
 */
interface SignVerifyErrorRoute
