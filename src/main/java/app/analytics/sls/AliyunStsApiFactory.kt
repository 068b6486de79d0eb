/*
 * Creates an AliyunStsApi implementation from the given Retrofit instance.
 */
package app.analytics.sls

import retrofit2.Retrofit

object AliyunStsApiFactory {
    fun createAliyunStsApi(retrofit: Retrofit): AliyunStsApi {
        return retrofit.create(AliyunStsApi::class.java)
    }
}
