package app.lorlador

import m00.y_2

/**
 * Factory to create VisitInfoApi instance
 */
object VisitInfoApiFactory {
    /**
     * Creates the VisitInfoApi service from [retrofit].
     */
    fun createApi(retrofit: y_2): VisitInfoApi = retrofit.b(VisitInfoApi::class.java)
}
