/*
 * Creates a DeviceAttributionApi implementation from the given Retrofit instance.
 */
package app.analytics.sls

import retrofit2.Retrofit

object ApiFactory {
    fun createApi(retrofit: Retrofit): DeviceAttributionApi {
        return retrofit.create(DeviceAttributionApi::class.java)
    }
}
