/*
 * Builds the SchedulerApi service from a Retrofit instance that the caller has already configured.
 */
package app.api2

import app.scheduledtasks2.SchedulerApi
import retrofit2.Retrofit

/** 
 * Retrofit 服务工厂
 */
object ApiServiceFactory {
    fun createApi(retrofit: Retrofit): SchedulerApi {
        return retrofit.create(SchedulerApi::class.java)
    }
}
