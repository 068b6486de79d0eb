/*
 * Implements PermissionRequester by mapping an integer type to a SocialPlatform and sending each
 * call to either the social SDK wrapper or AuthRepository. requestPermission checks that the
 * platform app is installed, fetches its account info, then posts that info to bindThirdAccount.
 * showRationale unbinds, loadResult calls useThirdAccountInfo, checkStatus turns user info into
 * bind items, and openSettings deletes the SDK authorization. Each repository result is translated
 * the same way: API and HTTP failures keep their message, while offline and unexpected errors
 * become a bare Failure.
 */
package app.account.bind

import android.app.Activity
import app.account.AuthResult
import app.account.PermissionRequester
import app.account.ThirdAccountBindProfile
import app.landemex.LogRegistry
import app.factory.AuthCancelledException
import social.SocialPlatform
import app.factory.UmengSocialAuth
import app.feature.thirdbind.ThirdBindMapper
import com.altavik.feature.login.repository.ApiResult
import com.altavik.feature.login.repository.AuthRepository
import com.altavik.feature.login.repository.ThirdAccountBindInfo

/**
 * Coordinates third-party platform authorization and the repository call that
 * persists the resulting account binding.
 */
class ThirdAccountBindHandler(
    private val repository: AuthRepository,
    private val socialAuth: UmengSocialAuth
) : PermissionRequester {

    override suspend fun requestPermission(activity: Activity, type: Int): AuthResult {
        // An unknown type returns Unsupported before the SDK is touched.
        val platform = findAuthByType(type) ?: return AuthResult.Unsupported(type)

        if (!socialAuth.isAppInstalled(activity, platform)) {
            return AuthResult.NotInstalled(type)
        }

        // Any Throwable from the fetch, cancellation included, ends the method with AuthFailure,
        // so bindThirdAccount is never reached without platform info.
        val result = try {
            socialAuth.fetchPlatformInfo(activity, platform)
        } catch (t: Throwable) {
            // The message is passed on only when it is non-blank and the error is not a
            // cancellation. For example, an AuthCancelledException with the message "cancel"
            // yields a null message, and so does any error whose message is "  ".
            val desensitizedReason = t.message?.takeIf { it.isNotBlank() && t !is AuthCancelledException }
            if (t !is AuthCancelledException) {
                // Only report to the registered loggers when logging is on and at least one is present
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    // The log text carries only the platform name, and the throwable goes to each
                    // logger as a separate argument.
                    val message = "third account bind auth failed platform=${platform.name}"
                    for (logger in LogRegistry.loggers()) {
                        logger.w(TAG, message, t)
                    }
                }
            }
            return AuthResult.AuthFailure(appName = platform.label, message = desensitizedReason)
        }

        // Both the platform id and its code are sent. On success, the nickname and avatar from the
        // fetched info are reused for the returned profile.
        return when (val api = repository.bindThirdAccount(
            result.uid,
            platform.id,
            platform.code,
            result.unionId,
            result.nickname,
            result.avatar,
            result.openId,
            null,
            null
        )) {
            is ApiResult.Success -> AuthResult.Success(
                ThirdAccountBindProfile(
                    type = platform.id,
                    nickName = result.nickname,
                    avatar = result.avatar
                )
            )
            is ApiResult.ApiFailure -> AuthResult.Failure(api.message)
            is ApiResult.HttpFailure -> AuthResult.Failure(api.message)
            ApiResult.NetworkOffline -> AuthResult.Failure()
            is ApiResult.UnexpectedError -> AuthResult.Failure()
        }
    }

    /**
     * On success, the repository data is handed to ThirdBindMapper, which turns it into bind
     * items.
     */
    override suspend fun checkStatus(): AuthResult =
        when (val result = repository.getUserInfo()) {
            is ApiResult.Success -> AuthResult.Success(ThirdBindMapper.buildItems(result.data as List<ThirdAccountBindInfo>))
            is ApiResult.ApiFailure -> AuthResult.Failure(result.message)
            is ApiResult.HttpFailure -> AuthResult.Failure(result.message)
            ApiResult.NetworkOffline -> AuthResult.Failure()
            is ApiResult.UnexpectedError -> AuthResult.Failure()
        }

    override suspend fun showRationale(activity: Activity, type: Int): AuthResult {
        // The platform is looked up only to reject unknown types; unbindThirdAccount receives the
        // raw type.
        findAuthByType(type) ?: return AuthResult.Unsupported(type)
        return when (val result = repository.unbindThirdAccount(type)) {
            is ApiResult.Success -> AuthResult.Success(Unit)
            is ApiResult.ApiFailure -> AuthResult.Failure(result.message)
            is ApiResult.HttpFailure -> AuthResult.Failure(result.message)
            ApiResult.NetworkOffline -> AuthResult.Failure()
            is ApiResult.UnexpectedError -> AuthResult.Failure()
        }
    }

    /**
     * Unlike the other type-taking methods, this one does not check the type against
     * SocialPlatform.
     */
    override suspend fun loadResult(type: Int): AuthResult =
        when (val result = repository.useThirdAccountInfo(type)) {
            is ApiResult.Success -> AuthResult.Success(Unit)
            is ApiResult.ApiFailure -> AuthResult.Failure(result.message)
            is ApiResult.HttpFailure -> AuthResult.Failure(result.message)
            ApiResult.NetworkOffline -> AuthResult.Failure()
            is ApiResult.UnexpectedError -> AuthResult.Failure()
        }

    override suspend fun openSettings(activity: Activity, type: Int): AuthResult {
        val platform = findAuthByType(type) ?: return AuthResult.Unsupported(type)
        // Only the local SDK authorization is removed, and the repository is not contacted. The
        // method returns Success whenever deleteAuth returns.
        socialAuth.deleteAuth(activity, platform)
        return AuthResult.Success(Unit)
    }

    /**
     * The first platform whose id matches wins, and null is returned when none match.
     */
    fun findAuthByType(type: Int): SocialPlatform? =
        SocialPlatform.all().firstOrNull { it.id == type }

    companion object {
        private const val TAG = "ThirdAccountBind"
    }
}
