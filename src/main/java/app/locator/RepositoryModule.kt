/*
 * Supplies Retrofit-generated AccountApi and AbTestApi services and a coroutine scope. Each call
 * creates a new object, so callers share nothing unless they keep the result.
 */
package app.locator

import com.altavik.feature.login.repository.AccountApi
import app.abtest.AbTestApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import retrofit2.Retrofit

object RepositoryModule {

    internal fun provideLoginRepository(retrofit: Retrofit): AccountApi {
        return retrofit.create(AccountApi::class.java)
    }

    fun provideAbtestService(retrofit: Retrofit): AbTestApi {
        return retrofit.create(AbTestApi::class.java)
    }

    /**
     * 提供协程作用域
     */
    fun provideCoroutineScope(): CoroutineScope {
        // SupervisorJob keeps one failed child from cancelling its siblings or the scope, and
        // launched work defaults to Dispatchers.IO.
        return CoroutineScope(SupervisorJob().plus(Dispatchers.IO))
    }
}
