package artifact.preview

import retrofit2.Retrofit

/**
 * Creates SkeConvertService from whatever Retrofit instance the caller configured.
 */
object SkeConvertServiceFactory {
    fun createConvertService(retrofit: Retrofit): SkeConvertService =
        retrofit.create(SkeConvertService::class.java)
}
