package app.di6


/**
 * Interface hub to provide Cloud Drive Authentication Service across flavors
 */
interface AuthServiceProvider {
    /**
     * Each flavor supplies its own DriveAuthService implementation through this method.
     */
    fun getAuthService2(): DriveAuthService
}
