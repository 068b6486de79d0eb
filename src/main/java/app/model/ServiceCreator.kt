/*
 * Builds the popup API client by letting the given Retrofit instance create its implementation.
 */
package app.model

import feature.popup.PopupApi
import retrofit2.Retrofit

object ServiceCreator {

    fun createService(retrofit: Retrofit):PopupApi{
        return retrofit.create(PopupApi::class.java)
    }
}
