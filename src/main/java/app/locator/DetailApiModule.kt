/*
 * Has the given Retrofit instance generate the MinorModeApi implementation on each call.
 */
package app.locator

import app.settings.access.MinorModeApi
import retrofit2.Retrofit

object DetailApiModule {
    /**
     * 创建 MinorModeApi 实例
     */
    fun provideProjectDetailService(retrofit: Retrofit): MinorModeApi {
        return retrofit.create(MinorModeApi::class.java)
    }
}
