/*
 * Builds the TemplateApi implementation from a Retrofit instance the caller supplies.
 */
package app.template2

import retrofit2.Retrofit

internal object TemplateApiProvider {

    fun create2(retrofit: Retrofit): TemplateApi {
        return retrofit.create(TemplateApi::class.java)
    }
}
