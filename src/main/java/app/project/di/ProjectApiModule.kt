package app.project.di

import app.project.list.ProjectResourceApi
import app.project2.ArtifactApi
import retrofit2.Retrofit

/** Makes the project screens' Retrofit services from the app's Retrofit. */
object ProjectApiModule {
    fun provideArtifactApi(retrofit: Retrofit): ArtifactApi = retrofit.create(ArtifactApi::class.java)

    fun provideProjectResourceApi(retrofit: Retrofit): ProjectResourceApi =
        retrofit.create(ProjectResourceApi::class.java)
}
