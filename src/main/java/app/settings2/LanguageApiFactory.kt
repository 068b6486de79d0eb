/*
 * Creates the Retrofit implementation of LanguageUpdateApi from an already configured Retrofit
 * instance.
 */
package app.settings2

import retrofit2.Retrofit

object LanguageApiFactory {
    fun createLanguageApi(retrofit: Retrofit): LanguageUpdateApi {
        return retrofit.create(LanguageUpdateApi::class.java)
    }
}
