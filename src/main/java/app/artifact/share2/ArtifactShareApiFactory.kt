/*
 * Builds the ArtifactShareApi client by letting the given Retrofit instance generate its
 * implementation.
 */
package app.artifact.share2

import retrofit2.Retrofit

internal object ArtifactShareApiFactory {
    fun createArtifactShareApi(retrofit: Retrofit): ArtifactShareApi {
        return retrofit.create(ArtifactShareApi::class.java)
    }
}
