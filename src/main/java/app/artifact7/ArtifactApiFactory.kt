/*
 * Builds the four Retrofit service proxies used by the artifact code. Each proxy comes from the
 * Retrofit instance the caller passes, so its base URL, client and converters come from that
 * instance.
 */
package app.artifact7

import app.publish.website.WebsiteArtifactApi
import retrofit2.Retrofit

internal object ArtifactApiFactory {
    fun createExportApi(retrofit: Retrofit): ArtifactExportApi {
        return retrofit.create(ArtifactExportApi::class.java)
    }

    fun createSupportApi(retrofit: Retrofit): WebsiteArtifactApi {
        return retrofit.create(WebsiteArtifactApi::class.java)
    }

    fun createVersionApi(retrofit: Retrofit): ArtifactVersionApi {
        return retrofit.create(ArtifactVersionApi::class.java)
    }

    fun createFileApi(retrofit: Retrofit): ArtifactFileApi {
        return retrofit.create(ArtifactFileApi::class.java)
    }
}
