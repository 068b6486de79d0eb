package app.artifact7

import retrofit2.Retrofit

/**
 * The base URL and converters come from the given Retrofit.
 */
object ArtifactApiFactory {
    fun createVersionApi(retrofit: Retrofit): ArtifactVersionApi {
        return retrofit.create(ArtifactVersionApi::class.java)
    }

    fun createFileApi(retrofit: Retrofit): ArtifactFileApi {
        return retrofit.create(ArtifactFileApi::class.java)
    }
}
