package app.lorlador

import retrofit2.Retrofit

/**
 * Factory to create VisitInfoApi instance
 */
object VisitInfoApiFactory {
    /**
     * Creates the VisitInfoApi service from [retrofit].
     */
    fun createApi(retrofit: Retrofit): VisitInfoApi = retrofit.create(VisitInfoApi::class.java)
}
