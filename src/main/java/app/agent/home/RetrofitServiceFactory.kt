/*
 * Creates the HomeConfigApi service proxy from a Retrofit instance supplied by the caller.
 */
package app.agent.home

import retrofit2.Retrofit

/**
 * Retrofit 服务工厂
 */
internal object RetrofitServiceFactory {

    /**
     * 创建 HomeConfigApi 服务
     */
    fun createService(retrofit: Retrofit): HomeConfigApi {
        return retrofit.create(HomeConfigApi::class.java)
    }
}
