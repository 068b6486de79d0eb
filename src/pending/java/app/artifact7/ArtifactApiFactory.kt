package app.artifact7

import app.publish.website.WebsiteArtifactApi
import m00.Retrofit

internal object ArtifactApiFactory {
    /**
     * Each call asks Retrofit for a new proxy; nothing is cached here.
     */
    fun createExportApi(retrofit: Retrofit): ArtifactExportApi {
        return retrofit.create(ArtifactExportApi::class.java)
    }

    fun createSupportApi(retrofit: Retrofit): WebsiteArtifactApi {
        return retrofit.create(WebsiteArtifactApi::class.java)
    }
}
