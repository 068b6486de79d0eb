/*
 * Creates the AccountApi Retrofit service from the Retrofit instance the caller passes in.
 */
package app.takeover2

import com.altavik.feature.setting.takeover.AccountApi
import retrofit2.Retrofit

object TakeoverServiceFactory {
    fun createTakeoverService(retrofit: Retrofit): AccountApi = retrofit.create(AccountApi::class.java)
}
