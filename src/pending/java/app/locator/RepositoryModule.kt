package app.locator

import com.altavik.feature.login.repository.AccountApi
import app.abtest.AbTestApi
import m00.Retrofit
import yx.c1_2
import yx.m0_2
import yx.n0_2
import yx.t2_2

/**
 * Every provider here creates a new instance on each call; this object caches nothing.
 */
object RepositoryModule {

    fun provideLoginRepository(retrofit: Retrofit): AccountApi {
        return retrofit.create(AccountApi::class.java)
    }

    fun provideAbtestService(retrofit: Retrofit): AbTestApi {
        return retrofit.create(AbTestApi::class.java)
    }

    /**
     * 提供协程作用域
     */
    fun provideCoroutineScope(): m0_2 {
        return n0_2.a(t2_2.b(null, 1, null).l0(c1_2.b()))
    }
}
