/*
 * Part of the stand-in for the app's own servers (see StandInServer): the user center's sign-in
 * and account endpoints (login/repository/AccountApi, setting/takeover/AccountApi,
 * settings2/LanguageUpdateApi, analytics/sls/DeviceAttributionApi). A phone number or e-mail
 * address gets a six-digit code (printed, and readable by a test through
 * StandInServer.verificationCode); that code, used once, signs in and yields a token, also when it
 * binds a phone after a third-party sign-in. One-key and third-party sign-in are not available here. Minor mode (settings/access/MinorModeApi) binds a
 * guardian's phone by its code and keeps a password; resetting the password or unbinding takes a
 * code sent to that phone. Feedback from the support page and the takeover choices are kept.
 */
package server

import java.security.SecureRandom
import kotlinx.serialization.json.JsonObject

private val random = SecureRandom()

private fun issueCode(store: Store, address: String): String {
    val code = (100000 + random.nextInt(900000)).toString()
    store.codes[address] = code
    println("stand-in server: verification code for $address is $code")
    return code
}

/** True once for the code last issued to the address. */
private fun takeCode(store: Store, address: String, code: String): Boolean =
    store.codes.remove(address, code)

private val TAKEOVER_KINDS = listOf("control_add_more", "control_todo_list", "control_ppt_outline")

/** The takeover settings (setting/takeover): each kind's two options, the kept choice checked (1 until one is saved). */
private fun takeover(store: Store, user: User): Map<String, JsonObject> = TAKEOVER_KINDS.associateWith { kind ->
    obj(
        "checked_option_id" to (store.kind("takeover")[user.id.toString()].long(kind) ?: 1),
        "auto_take_option_list" to listOf(obj("option_id" to 1, "text" to "After 20 seconds"), obj("option_id" to 2, "text" to "Ask me first")),
    )
}

private fun cnUser(user: User) = obj(
    "uid" to user.id.toString(),
    "nickname" to user.nickname,
    "pic_url" to user.avatar,
    "mail" to user.email.orEmpty(),
    "bind_phone" to (user.phone != null),
    "user_signature" to user.signature,
    "status" to 1,
)

private fun cnAccount(store: Store, user: User) = obj(
    "suid" to "su${user.id}",
    "user" to cnUser(user),
    "token" to store.issueToken(user),
    "is_active" to true,
    "new_user_type" to if (user.isNew) 1 else 0,
)

private fun userInfo(user: User, token: String?) = obj(
    "token" to token,
    "SUID" to "su${user.id}",
    "nick_name" to user.nickname,
    "phone" to user.phone,
    "avatar" to user.avatar,
    "avatar_url" to user.avatar,
    "send_address" to user.email,
    "email" to user.email,
    "status" to 1,
    "user_signature" to user.signature,
    "is_new_user" to user.isNew,
    "create_time" to user.createdAt / 1000,
)

internal fun userCenterRoutes(r: Routes) {
    val store = r.store
    val passwords = java.util.concurrent.ConcurrentHashMap<String, String>()

    r.post("/usercenter/v1/data/sms/code", signedIn = false) { c ->
        issueCode(store, c.need("data", "phone"))
        ok()
    }
    r.post("/usercenter/email/send", signedIn = false) { c ->
        issueCode(store, c.need("send_address"))
        ok()
    }
    r.post("/usercenter/v1/sms/code", signedIn = false) { c ->
        // Without a phone, the code goes to the signed-in user's guardian (minor mode).
        val guardian = c.user?.let { store.kind("minor_mode")[it.id.toString()].str("guardian_phone") }
        issueCode(store, c.body.str("data", "phone") ?: c.body.str("phone") ?: guardian ?: c.need("phone"))
        ok()
    }
    // Sign-in by code, and (same path, with a password in the body) setting a password by code.
    r.post("/usercenter/v1/data/auth/sms", signedIn = false) { c ->
        val phone = c.need("data", "phone")
        if (!takeCode(store, phone, c.need("data", "code"))) return@post fail(1001, "verification code is wrong or expired")
        val user = store.userFor(phone, null)
        c.body.str("data", "password")?.let { passwords[phone] = it }
        ok(cnAccount(store, user))
    }
    r.post("/usercenter/v1/data/passport/login", signedIn = false) { c ->
        val phone = c.need("data", "phone")
        if (passwords[phone] == null || passwords[phone] != c.body.str("data", "password")) {
            return@post fail(1002, "phone number or password is wrong")
        }
        ok(cnAccount(store, store.userFor(phone, null)))
    }
    r.post("/usercenter/email/login", signedIn = false) { c ->
        val email = c.need("login_email_address")
        if (!takeCode(store, email, c.need("login_code"))) return@post fail(1001, "verification code is wrong or expired")
        val user = store.userFor(null, email)
        ok(userInfo(user, store.issueToken(user)))
    }
    r.post("/usercenter/v1/data/auth/onekey", signedIn = false) { fail(1003, "one-key sign-in is not available") }
    r.post("/usercenter/v1/data/auth/app/third/login", signedIn = false) { fail(1003, "third-party sign-in is not available") }
    // Binding a phone after a third-party sign-in: the phone's code signs in the phone's account.
    r.post("/usercenter/v1/data/auth/phone/bind", signedIn = false) { c ->
        val phone = c.need("data", "phone")
        if (!takeCode(store, phone, c.need("data", "code"))) return@post fail(1001, "verification code is wrong or expired")
        ok(cnAccount(store, store.userFor(phone, null)))
    }
    r.post("/usercenter/v1/account/third/bind") { fail(1003, "third-party accounts are not available") }
    r.post("/usercenter/v1/account/third/unbind") { fail(1003, "third-party accounts are not available") }
    r.post("/usercenter/v1/account/third/use/third_info") { fail(1003, "third-party accounts are not available") }
    r.get("/usercenter/v1/account/third/list") { ok(emptyList<Any>()) }

    r.post("/usercenter/v1/account/info") { c ->
        val user = c.me
        val token = c.header("Authorization")?.removePrefix("Bearer ") ?: c.header("token")
        ok(
            obj(
                "app_user_id" to user.id.toString(),
                "uid" to user.id.toString(),
                "nickname" to user.nickname,
                "avatar" to user.avatar,
                "pic_url" to user.avatar,
                "is_active" to true,
                "token" to token,
                "suid" to "su${user.id}",
                "user_info" to userInfo(user, token),
                "user_setting" to JsonObject(obj("language" to user.language) + takeover(store, user)),
                "user" to cnUser(user),
            )
        )
    }
    r.post("/usercenter/user/update") { c ->
        val user = c.me
        c.body.str("nick_name")?.let { user.nickname = it }
        c.body.str("avatar")?.let { user.avatar = it }
        ok(userInfo(user, null))
    }
    r.post("/usercenter/v2/account/update_setting") { c ->
        c.body.str("language")?.let { c.me.language = it }
        val chosen = (c.body as? JsonObject).orEmpty().filterKeys { it in TAKEOVER_KINDS }
        if (chosen.isNotEmpty()) store.kind("takeover").merge(c.me.id.toString(), JsonObject(chosen)) { old, new -> JsonObject(old + new) }
        ok(obj())
    }
    r.post("/usercenter/user/setting/update") { c ->
        (c.body.str("language") ?: c.body.str("data", "language"))?.let { c.me.language = it }
        ok(obj("language" to c.me.language))
    }
    r.post("/usercenter/v1/data/account/close") { c ->
        val user = c.me
        store.tokens.entries.removeIf { it.value == user.id }
        store.users.remove(user.id)
        store.sessions.values.removeIf { it.ownerId == user.id }
        ok()
    }
    r.post("/usercenter/v1/data/auth/logout") { c ->
        store.tokens.entries.removeIf { it.value == c.me.id && (c.header("Authorization") ?: c.header("token")).orEmpty().endsWith(it.key) }
        ok()
    }

    fun minorMode(user: User) = store.kind("minor_mode")[user.id.toString()] ?: obj("enabled" to false)
    fun minorStatus(mode: JsonObject) = ok(
        obj(
            "enabled" to (mode.bool("enabled") == true),
            "guardian_bound" to (mode.str("guardian_phone") != null),
            "guardian_phone_mask" to mode.str("guardian_phone")?.let { it.take(3) + "****" + it.takeLast(4) },
        )
    )
    fun guardianCode(c: Call) = minorMode(c.me).str("guardian_phone")?.let { takeCode(store, it, c.need("code")) } == true
    r.post("/usercenter/v1/account/minor_mode") { c -> minorStatus(minorMode(c.me)) }
    r.post("/usercenter/v1/account/minor_mode/enable") { c ->
        val phone = c.need("guardian_phone")
        if (!takeCode(store, phone, c.need("code"))) return@post fail(1001, "verification code is wrong or expired")
        val mode = obj("enabled" to true, "guardian_phone" to phone, "password" to c.need("password"))
        store.kind("minor_mode")[c.me.id.toString()] = mode
        minorStatus(mode)
    }
    r.post("/usercenter/v1/account/minor_mode/disable") { c ->
        val mode = minorMode(c.me)
        if (mode.str("password") != c.need("password")) return@post fail(1002, "password is wrong")
        JsonObject(mode + obj("enabled" to false)).also { store.kind("minor_mode")[c.me.id.toString()] = it }.let(::minorStatus)
    }
    r.post("/usercenter/v1/account/minor_mode/password/reset") { c ->
        if (!guardianCode(c)) return@post fail(1001, "verification code is wrong or expired")
        store.kind("minor_mode")[c.me.id.toString()] = JsonObject(minorMode(c.me) + obj("password" to c.need("password")))
        ok()
    }
    r.post("/usercenter/v1/account/minor_mode/guardian/unbind") { c ->
        if (!guardianCode(c)) return@post fail(1001, "verification code is wrong or expired")
        store.kind("minor_mode").remove(c.me.id.toString())
        minorStatus(minorMode(c.me))
    }
    r.post("/usercenter/v1/data/account/device/bind", signedIn = false) { ok() }
    // Feedback (setting/FeedbackActivity) is kept as sent, with its sender.
    r.post("/usercenter/feedback/report") { c ->
        store.kind("feedback")[store.newId("feedback")] = JsonObject((c.body ?: obj()) + obj("owner_id" to c.me.id))
        ok()
    }
}
