/*
 * Keeps the signed-in account's session and profile in AccountRepository, and exposes login state
 * as a StateFlow that starts from whether an access token is stored. configure and a successful
 * account deletion set or clear that state. The profile-changing calls go through AuthRepository,
 * then refetch account info and merge it with local values into the stored UserInfo. Methods that
 * read, modify and save the stored profile are @Synchronized on this instance, so they cannot
 * interleave between getUserInfo and saveUserInfo. ApiResult maps to Result: API and HTTP failures
 * carry their message, while offline and unexpected errors carry none.
 */
package app.auth2

import app.login2.AccountRepository
import app.result.DeviceInfo
import app.result.Result
import app.result.SdkApi
import com.altavik.feature.login.data.AccountInfo
import com.altavik.feature.login.data.UserInfo
import com.altavik.feature.login.repository.ApiResult
import com.altavik.feature.login.repository.AuthRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AccountManagerImpl(
    private val store: AccountRepository,
    private val repo: AuthRepository,
) : SdkApi {

    /**
     * The initial value is read once at construction, so a token written to the store without
     * going through this class is not reflected until configure or clear runs.
     */
    private val loggedInState = MutableStateFlow(store.getAccessToken() != null)
    override val dataSource: StateFlow<Boolean> = loggedInState.asStateFlow()

    /**
     * One extra buffer slot lets a single tryEmit succeed while no collector is ready to receive
     * it.
     */
    private val eventFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    override val logger: SharedFlow<Unit> = eventFlow

    @Volatile
    private var nicknameCache: Pair<String, String>? = null

    override val isReady: Boolean get() = loggedInState.value

    /**
     * Returns the stored access token itself, read from the store on each access.
     */
    override val deviceId: String? get() = store.getAccessToken()

    override fun getSessionStore(): DeviceInfo? =
        store.getUserInfo()?.let(::toDeviceInfo)

    // Decrypted suid, cached for the last suid seen; falls back to the raw value.
    override val token: String?
        get() {
            // A missing or blank suid yields null without attempting decryption.
            val s = store.getUserInfo()?.suid?.ifBlank { null } ?: return null
            // Example: with the cache holding ("abc", "X") and a stored suid of "abc", the getter
            // returns "X" without decrypting again.
            nicknameCache?.let { (k, v) -> if (k == s) return v }
            // An empty decryption result falls back to the raw suid string.
            val decoded = SuidDecryptor.decrypt(s).ifEmpty { null } ?: s
            // Not synchronized, so two threads may both decrypt; because the pair is replaced in a
            // single reference write, readers never see a key matched with another key's value.
            nicknameCache = s to decoded
            return decoded
        }

    /**
     * Always throws, so callers must not expect a Result from this call.
     */
    override suspend fun fetchConfig(): Result =
        throw IllegalStateException("token refresh not supported for overseas yet")

    override suspend fun fetchStatus(): Result = Result.Success

    @Synchronized
    override fun clear() {
        // The store is cleared before the state turns false, so observers reacting to false find
        // no session left. Resetting the cache forces the next token read to decrypt again.
        store.clearSession()
        nicknameCache = null
        loggedInState.value = false
    }

    @Synchronized
    override fun configure(
        accessToken: String,
        phone: String?,
        localNickName: String?,
        nickName: String?,
        avatarUrl: String?,
        email: String?,
        signature: String?,
        isNewUser: Boolean,
        countryIsoCode: String?,
        offsetUtc: Int?,
    ) {
        store.setAccessToken(accessToken)
        // Starting from the existing profile keeps fields such as avatar and phone that this
        // method does not set.
        val current = store.getUserInfo() ?: UserInfo()
        // Unlike applyProfile, null arguments here overwrite stored values with null; suid takes
        // localNickName.
        store.saveUserInfo(
            current.copy(
                token = accessToken,
                suid = localNickName,
                nickName = nickName,
                avatarUrl = avatarUrl,
                email = email,
                signature = signature,
                isNewUser = isNewUser,
                countryIsoCode = countryIsoCode,
                offsetUtc = offsetUtc,
            )
        )
        // Set last, so collectors that see true can already read the saved token and profile.
        loggedInState.value = true
    }

    /**
     * Only a successful response changes stored data; the payload is cast to AccountInfo before
     * merging.
     */
    override suspend fun fetchSettings(): Result = when (val r = repo.getAccountInfo()) {
        is ApiResult.Success -> { mergeAccountInfo(r.data as AccountInfo); Result.Success }
        is ApiResult.ApiFailure -> Result.Failure(r.message)
        is ApiResult.HttpFailure -> Result.Failure(r.message)
        ApiResult.NetworkOffline, is ApiResult.UnexpectedError -> Result.Failure()
    }

    override suspend fun submitPair(nickName: String?, avatarUrl: String?): Result =
        when (val r = repo.updateNickname(nickName.orEmpty())) {
            is ApiResult.Success -> {
                // The refresh runs before the local values are applied, so the nickname and avatar
                // passed in override whatever the server returned; the refresh result does not
                // change the returned Result.
                fetchSettings()
                applyProfile(
                    nickName = nickName,
                    avatarUrl = avatarUrl,
                )
                Result.Success
            }
            is ApiResult.ApiFailure -> Result.Failure(r.message)
            is ApiResult.HttpFailure -> Result.Failure(r.message)
            ApiResult.NetworkOffline, is ApiResult.UnexpectedError -> Result.Failure()
        }

    /**
     * A null name is sent as an empty string.
     */
    override suspend fun fetchByName(name: String?): Result = when (val r = repo.updateUserName(name.orEmpty())) {
        is ApiResult.Success -> {
            fetchSettings()
            applyProfile(nickName = name)
            Result.Success
        }
        is ApiResult.ApiFailure -> Result.Failure(r.message)
        is ApiResult.HttpFailure -> Result.Failure(r.message)
        ApiResult.NetworkOffline, is ApiResult.UnexpectedError -> Result.Failure()
    }

    /**
     * A null key is sent as an empty string; on success clear wipes the session and flips the
     * login state to false.
     */
    override suspend fun fetchByKey(key: String?): Result = when (val r = repo.deleteAccount(key.orEmpty())) {
        is ApiResult.Success -> { clear(); Result.Success }
        is ApiResult.ApiFailure -> Result.Failure(r.message)
        is ApiResult.HttpFailure -> Result.Failure(r.message)
        ApiResult.NetworkOffline, is ApiResult.UnexpectedError -> Result.Failure()
    }

    /**
     * No network call is made here, and the result is always Success.
     */
    override suspend fun submitQuery(avatar: String?, avatarId: String?): Result {
        applyProfile(nickName = avatar, avatar = avatarId, avatarUrl = avatarId)
        return Result.Success
    }

    // Null arguments keep the stored value.
    @Synchronized
    fun applyProfile(
        nickName: String? = null,
        avatar: String? = null,
        avatarUrl: String? = null,
        countryIsoCode: String? = null,
    ) {
        // With no stored profile, the new one carries only the current access token before the
        // overrides apply.
        val cur = store.getUserInfo() ?: UserInfo(token = store.getAccessToken())
        // Example: with nickName "A" stored, calling with only avatarUrl = "u" keeps "A" and
        // stores "u"; this method cannot reset a field to null.
        store.saveUserInfo(
            cur.copy(
                nickName = nickName ?: cur.nickName,
                avatar = avatar ?: cur.avatar,
                avatarUrl = avatarUrl ?: cur.avatarUrl,
                countryIsoCode = countryIsoCode ?: cur.countryIsoCode,
            )
        )
    }

    // Each field prefers the fetched profile, then the account payload, then the stored profile.
    @Synchronized
    fun mergeAccountInfo(info: AccountInfo) {
        val ui = info.userInfo
        val prev = store.getUserInfo()
        // The base decides the fields not listed in the copy below; they come from the fetched
        // profile when present, otherwise from the stored one.
        val base = ui ?: prev ?: UserInfo()
        // Example: with no fetched profile, info.nickname "N" and a stored nickName "P", the
        // merged nickName is "N". Phone, email and the later fields have no account-payload
        // source.
        val merged = base.copy(
            token = ui?.token ?: info.token ?: prev?.token ?: store.getAccessToken(),
            suid = ui?.suid ?: info.suid ?: prev?.suid,
            nickName = ui?.nickName ?: info.nickname ?: prev?.nickName,
            avatarUrl = ui?.avatarUrl ?: info.picUrl ?: prev?.avatarUrl,
            avatar = ui?.avatar ?: info.avatar ?: prev?.avatar,
            phone = ui?.phone ?: prev?.phone,
            sendAddress = ui?.sendAddress ?: prev?.sendAddress,
            email = ui?.email ?: prev?.email,
            status = ui?.status ?: prev?.status,
            signature = ui?.signature ?: prev?.signature,
            isNewUser = ui?.isNewUser ?: prev?.isNewUser,
            countryIsoCode = ui?.countryIsoCode ?: prev?.countryIsoCode,
            offsetUtc = ui?.offsetUtc ?: prev?.offsetUtc,
            createTime = ui?.createTime ?: prev?.createTime,
        )
        // Replaces the whole stored profile with the merged result.
        store.saveUserInfo(merged)
    }

    // Account id, nickname, email or phone, and avatar, as the profile screens and analytics read them.
    private fun toDeviceInfo(info: UserInfo): DeviceInfo = object : DeviceInfo {
        // Brand carries the raw stored suid, not the decoded token value. Each getter reads the
        // captured UserInfo snapshot, so later store updates do not show, and missing values come
        // back as empty strings.
        override fun getBrand(): String = info.suid.orEmpty()
        override fun getModel(): String = info.nickName.orEmpty()
        override fun getOsVersion(): String = (info.email ?: info.phone).orEmpty()
        override fun getAppVersion(): String = (info.avatarUrl ?: info.avatar).orEmpty()
    }
}
