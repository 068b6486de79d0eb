/*
 * Creates the PaymentApi service interface from whatever Retrofit instance the caller configured.
 */
package app.service2

import app.credits2.PaymentApi
import retrofit2.Retrofit

/**
 * 服务工厂，统一创建 Retrofit service
 */
object ServiceFactory {

    fun createService(retrofit: Retrofit): PaymentApi {
        return retrofit.create(PaymentApi::class.java)
    }
}
