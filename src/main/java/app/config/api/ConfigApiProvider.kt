/*
 * Creates the ConfigApi implementation from the Retrofit instance it is given.
 */
package app.config.api

import retrofit2.Retrofit

object ConfigApiProvider {

    fun provideConfigApi(retrofit: Retrofit): ConfigApi =
        retrofit.create(ConfigApi::class.java)
}
