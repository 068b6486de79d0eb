/*
 * Gathers the inputs for a one-off login cookie write and passes them down a chain.
 * setupFromContext reads ANDROID_ID and the routed SdkApi, and setupWithRouter binds the writer to
 * WebCookieManager.setupLoginCookies. setupWithCallback then reads the token and calls that
 * writer.
 */
package app.taltarex

import android.content.Context
import android.provider.Settings
import app.result.SdkApi
import com.therouter.TheRouter

object LoginCookieSetup {
    fun setupFromContext(
        context: Context,
        withSsoToken: Boolean,
        withTestToken: Boolean,
    ) {
        val deviceHash =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        setupWithRouter(TheRouter.get(SdkApi::class.java), withSsoToken, withTestToken, deviceHash)
    }

    fun setupWithRouter(
        accountService: SdkApi?,
        withSsoToken: Boolean,
        withTestToken: Boolean,
        deviceHash: String,
    ) {
        setupWithCallback(
            accountService,
            withSsoToken,
            withTestToken,
            deviceHash,
            WebCookieManager::setupLoginCookies,
        )
    }

    fun setupWithCallback(
        accountService: SdkApi?,
        withSsoToken: Boolean,
        withTestToken: Boolean,
        deviceHash: String,
        setupCookies: (String?, Boolean, Boolean, String) -> Unit,
    ) {
        // A missing service gives a null token, so the writer emits logout cookies.
        val token = accountService?.deviceId
        setupCookies(token, withSsoToken, withTestToken, deviceHash)
    }
}
