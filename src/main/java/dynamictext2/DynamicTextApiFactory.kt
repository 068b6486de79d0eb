/*
 * Builds a DynamicTextApi implementation from the given Retrofit instance through Retrofit.create.
 */
package dynamictext2

import retrofit2.Retrofit

object DynamicTextApiFactory {

    fun createApi(retrofit: Retrofit): DynamicTextApi {
        return retrofit.create(DynamicTextApi::class.java)
    }
}
