package appcommon

/** Served through TheRouter: reads the signed-in session again, e.g. when a screen opens. */
interface SessionRefreshable {
    suspend fun refreshSession()
}
