/*
 * Builds the website preview auth service from the Retrofit instance the caller passes in.
 */
package app.publish.website

import retrofit2.Retrofit

object WebsitePreviewAuthApiFactory {
    fun createWebsitePreviewAuthApi(retrofit: Retrofit): WebsitePreviewAuthApi =
        retrofit.create(WebsitePreviewAuthApi::class.java)
}
