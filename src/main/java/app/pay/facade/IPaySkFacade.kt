package app.pay.facade

/**
 * The pay SDK facade that PayHost hands out (AppRepositoryProvider); DefaultResultHandler is the
 * app component's one.
 */
interface IPaySkFacade {
    suspend fun execute()
}
