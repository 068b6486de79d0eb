/*
 * Keeps the access token and the serialized UserInfo under two keys of the shared key-value store.
 * User info is written as JSON through the injected Json. getUserInfo reads it back and fills null
 * core fields from alternate key names in the same stored JSON.
 */
package app.login2

import app.kvstore.MmkvStore
import com.altavik.feature.login.data.UserInfo
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class AccountRepository(
    private val json: Json,
) {

    fun getAccessToken(): String? =
        MmkvStore.instance.getString(KEY_ACCESS_TOKEN, null)

    /**
     * Clears both the token and the user info, so getAccessToken and getUserInfo then return null.
     */
    fun clearSession() {
        MmkvStore.instance.remove(KEY_ACCESS_TOKEN)
        MmkvStore.instance.remove(KEY_USER_INFO)
    }

    fun setAccessToken(token: String?) {
        if (token == null) {
            MmkvStore.instance.remove(KEY_ACCESS_TOKEN)
        } else {
            MmkvStore.instance.putString(KEY_ACCESS_TOKEN, token)
        }
    }

    /**
     * Removes spaces only, then ignores a blank result. "138 0000 0000" is stored as
     * "13800000000", and with no stored user info a default UserInfo gets the phone.
     */
    fun updatePhone(phone: String) {
        val normalizedPhone = phone.replace(" ", "")
        if (normalizedPhone.isBlank()) return

        saveUserInfo(
            (getUserInfo() ?: UserInfo()).copy(
                phone = normalizedPhone,
            ),
        )
    }

    fun saveUserInfo(userInfo: UserInfo) {
        MmkvStore.instance.putString(
            KEY_USER_INFO,
            json.encodeToString(UserInfo.serializer(), userInfo),
        )
    }

    /**
     * Returns null for a missing key, a JSON null or blank text. A non-primitive value throws
     * IllegalArgumentException, which getUserInfo catches.
     */
    private fun Map<String, JsonElement>.jsonString(key: String): String? =
        this[key]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() }

    fun getUserInfo(): UserInfo? {
        val raw = MmkvStore.instance.getString(KEY_USER_INFO, null) ?: return null
        // Malformed JSON throws SerializationException, a subclass of IllegalArgumentException, so
        // unreadable stored data yields null.
        return try {
            fillMissingFields(json.decodeFromString(UserInfo.serializer(), raw), raw)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * Only when suid, nickName or avatarUrl is null or blank does it re-parse the raw JSON. It
     * then fills fields that are still null from "uid", "nickname", "pic_url" and "mail". Blank
     * fields are kept as they are, and non-object JSON returns the input unchanged.
     */
    private fun fillMissingFields(userInfo: UserInfo, raw: String): UserInfo {
        val hasCoreFields = !userInfo.suid.isNullOrBlank() && !userInfo.nickName.isNullOrBlank() && !userInfo.avatarUrl.isNullOrBlank()
        if (hasCoreFields) return userInfo

        val source = runCatching { json.parseToJsonElement(raw).jsonObject }.getOrElse { return userInfo }
        return userInfo.copy(
            suid = userInfo.suid ?: source.jsonString("uid"),
            nickName = userInfo.nickName ?: source.jsonString("nickname"),
            avatarUrl = userInfo.avatarUrl ?: source.jsonString("pic_url"),
            email = userInfo.email ?: source.jsonString("mail"),
        )
    }

    companion object {
        private const val KEY_ACCESS_TOKEN = "account.access_token"
        private const val KEY_USER_INFO = "account.user_info"
    }
}
