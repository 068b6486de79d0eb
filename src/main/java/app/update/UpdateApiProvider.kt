/*
 * Builds the UpdateApi implementation from whatever Retrofit instance the caller passes in.
 */
package app.update

import retrofit2.Retrofit

object UpdateApiProvider {
    fun createUpdateApi(retrofit: Retrofit): UpdateApi {
        return retrofit.create(UpdateApi::class.java)
    }
}
