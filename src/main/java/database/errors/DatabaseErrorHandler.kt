package database.errors

/**
 * The service looked up through TheRouter when a database error (DatabaseErrors.hasDatabaseError)
 * is caught.
 */
interface DatabaseErrorHandler
