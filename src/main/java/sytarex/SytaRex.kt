/*
 * Wraps the JVerification SDK for one-key phone login. warmUp sets debug and auth options and
 * starts SDK init, and an init result of 8000 chains into preLogin. The preLogin callback updates
 * a volatile flag that callers read through isPreLoginOk. startLoginAuth builds a themed UI config
 * from buildUiConfig and createOtherPhoneView, installs it, and opens the auth page, routing the
 * result code to one of the caller's callbacks. SDK work in warmUp, preLogin, startLoginAuth and
 * dismissAuthPage runs inside runCatching, so failures are logged or dropped instead of thrown.
 */
package sytarex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import androidx.core.content.ContextCompat
import app.landemex.LogRegistry
import app.login3.LoginStringIds
import privacy.PrivacyLinks
import theme.ColorRes

object SytaRex {

    @Volatile
    private var preLoginOk = false

    fun warmUp(app: Application) {
        runCatching {
            // Debug mode mirrors the app's debuggable flag, so it is true on a debug build and
            // false otherwise.
            JVerificationInterface.setDebugMode(isDebuggable(app))
            JVerificationInterface.setAuth(app, true)
            // The init callback decides the next step, not the call itself. Only code 8000 chains
            // into preLogin, and any other code clears the flag.
            JVerificationInterface.init(app) { code, msg ->
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    LogRegistry.loggers.forEach {
                        it.d("JVerifySytaRex", "JVerify init result code=$code msg=$msg", null)
                    }
                }
                if (code == 8000) preLogin(app) else preLoginOk = false
            }
        }.onFailure { e ->
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                LogRegistry.loggers.forEach {
                    it.w("JVerifySytaRex", "JVerify warmUp failed", e)
                }
            }
        }
    }

    fun preLogin(context: Context) {
        runCatching {
            // When the SDK reports that verification is unavailable, the flag is cleared and the
            // early return skips the 5000 ms preLogin request entirely.
            if (!JVerificationInterface.checkVerifyEnable(context)) {
                preLoginOk = false
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    LogRegistry.loggers.forEach {
                        it.d("JVerifySytaRex", "checkVerifyEnable=false, one-key login unavailable", null)
                    }
                }
                return
            }
            // The callback arrives later, so preLoginOk keeps its previous value until then. Code
            // 7000 sets it true, and any other code sets it false.
            JVerificationInterface.preLogin(context, 5000) { code, content, _ ->
                preLoginOk = (code == 7000)
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    LogRegistry.loggers.forEach {
                        it.d("JVerifySytaRex", "JVerify preLogin code=$code content=$content available=$preLoginOk", null)
                    }
                }
            }
        }.onFailure { e ->
            preLoginOk = false
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                LogRegistry.loggers.forEach {
                    it.w("JVerifySytaRex", "JVerify preLogin failed", e)
                }
            }
        }
    }

    /**
     * Returns only the latest preLogin outcome, so a check made right after warmUp can still see
     * false.
     */
    fun isPreLoginOk(): Boolean {
        return preLoginOk
    }

    fun startLoginAuth(
        activity: Activity,
        onToken: (String) -> Unit,
        onCancel: () -> Unit,
        onOtherLogin: () -> Unit,
        onFailed: () -> Unit,
    ) {
        runCatching {
            // The config is built and installed before loginAuth so the auth page uses this theme.
            // onOtherLogin is wired to the custom view's click, not to the result callback.
            val config = buildUiConfig(activity, onOtherLogin)
            JVerificationInterface.setCustomUIWithConfig(config)
            JVerificationInterface.loginAuth(activity, true, { code, token, _, _ ->
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    LogRegistry.loggers.forEach {
                        it.d("JVerifySytaRex", "JVerify loginAuth code=$code", null)
                    }
                }
                when {
                    // A code of 6000 with a null or empty token does not reach onToken and falls
                    // to onFailed. For example, code 6002 calls onCancel, while 6001 calls
                    // onFailed.
                    code == 6000 && !token.isNullOrEmpty() -> onToken(token)
                    code == 6002 -> onCancel()
                    else -> onFailed()
                }
            }, AuthPageListener())
        }.onFailure { e ->
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                LogRegistry.loggers.forEach {
                    it.w("JVerifySytaRex", "JVerify loginAuth failed", e)
                }
            }
            // Any exception thrown here, including one from buildUiConfig, is logged and then
            // reported through onFailed.
            onFailed()
        }
    }

    fun dismissAuthPage() {
        runCatching {
            // Any exception is discarded without logging, unlike the other SDK wrappers.
            JVerificationInterface.dismissLoginAuthActivity()
        }
    }

    /**
     * Only logs auth page events. It never changes preLoginOk and never calls any of
     * startLoginAuth's callbacks.
     */
    class AuthPageListener : AuthPageEventListener() {
        override fun onEvent(cmd: Int, msg: String?) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                LogRegistry.loggers.forEach {
                    it.d("JVerifySytaRex", "JVerify authPageEvent cmd=$cmd msg=$msg", null)
                }
            }
        }
    }

    fun buildUiConfig(context: Context, onOtherLogin: () -> Unit): JVerifyUIConfig {
        // invertDark drives the status bar and nav bar dark-mode flags, while usePassThrough,
        // which equals isDark, drives the privacy view flag. In night mode, isDark is true, so the
        // bar flags get false and the privacy view flag gets true.
        val isDark = DarkModeHelper.isDarkMode(context.resources.configuration)
        val invertDark = DarkModeHelper.invert(isDark)
        val usePassThrough = DarkModeHelper.passThrough(isDark)

        // normalTextColor and darkTextColor both resolve ColorRes.textPrimary, so the phone number
        // and the second privacy link color always match.
        val normalTextColor = ContextCompat.getColor(context, ColorRes.textPrimary)
        val highlightColor = ContextCompat.getColor(context, ColorRes.buttonText)
        val lightTextColor = ContextCompat.getColor(context, ColorRes.textSecondary)
        val darkTextColor = ContextCompat.getColor(context, ColorRes.textPrimary)
        val activityBg = ContextCompat.getColor(context, ColorRes.pageBackground)

        val builder = JVerifyUIConfig.Builder()
            .setNavText(" ")
            .setNavColor(activityBg)
            .setNavTransparent(true)
            .setNavReturnImgPath("login_cn_quick_nav_back")
            .setStatusBarColorWithNav(true)
            .setStatusBarDarkMode(invertDark)
            .setNavBarDarkMode(invertDark)
            .setVirtualButtonColor(activityBg)
            .setPrivacyVirtualButtonColor(activityBg)

        // These sizes and offsets are plain numbers passed to the SDK. From top to bottom, the
        // vertical order is logo 94, number field 324, slogan 378, login button 413, and the
        // custom text view at 491 from createOtherPhoneView.
        builder.setAuthBGImgPath("login_cn_quick_auth_bg")
            .setLogoImgPath("sky_launch_icon")
            .setLogoWidth(63)
            .setLogoHeight(62)
            .setLogoOffsetY(94)
            .setNumFieldOffsetY(324)
            .setLogBtnOffsetY(413)
            .setNumberTextBold(true)
            .setNumberColor(normalTextColor)
            .setNumberSize(26)
            .setSloganTextColor(lightTextColor)
            .setSloganTextSize(12)
            .setSloganOffsetY(378)
            .setLogBtnText(context.getString(LoginStringIds.loginButton))
            .setLogBtnTextColor(highlightColor)
            .setLogBtnImgPath("login_cn_quick_login_btn_bg")
            .setLogBtnWidth(295)
            .setLogBtnHeight(46)

        // The privacy agreement starts in the unchecked state with its checkbox visible, and the
        // Toast built below is handed to enableHintToast. addCustomView receives true, and its
        // click lambda ignores both arguments and only runs onOtherLogin.
        return builder
            // 协议
            .setPrivacyState(false)
            .setPrivacyWithBookTitleMark(false)
            .setPrivacyText(
                context.getString(LoginStringIds.privacyPrefix),
                context.getString(LoginStringIds.privacySuffix)
            )
            .setPrivacyTextSize(12)
            .setAppPrivacyOne(
                context.getString(LoginStringIds.privacyOneName),
                PrivacyLinks.privacyOneUrl()
            )
            .setAppPrivacyTwo(
                context.getString(LoginStringIds.privacyTwoName),
                PrivacyLinks.privacyTwoUrl()
            )
            .setAppPrivacyColor(lightTextColor, darkTextColor)
            .setPrivacyCheckboxHidden(false)
            .setUncheckedImgPath("login_cn_protocol_unchecked")
            .setCheckedImgPath("login_cn_protocol_checked")
            // 对齐
            .setPrivacyTextCenterGravity(true)
            .setPrivacyMarginL(40)
            .setPrivacyMarginR(40)
            .setPrivacyOffsetY(40)
            .setPrivacyNavColor(activityBg)
            .setPrivacyStatusBarColorWithNav(true)
            .setPrivacyStatusBarDarkMode(invertDark)

        .setIsPrivacyViewDarkMode(usePassThrough)
            // 勾选提示
            .enableHintToast(
                true,
                Toast.makeText(context, context.getString(LoginStringIds.privacyHint), Toast.LENGTH_SHORT)
            )
            // 其他手机号
            .addCustomView(createOtherPhoneView(context), true) { _, _ ->
                onOtherLogin()
            }
            .build()
    }

    fun isDebuggable(context: Context): Boolean {
        // Tests the FLAG_DEBUGGABLE bit in the application flags, and any nonzero result means the
        // app is debuggable.
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * Builds the centered, wrap-content "other phone" entry that buildUiConfig adds as a custom
     * view on the auth page.
     */
    fun createOtherPhoneView(context: Context): View {
        return TextView(context).apply {
            // The id is generated fresh on each call, so two calls give different ids, while the
            // tag string stays the same for lookup.
            id = View.generateViewId()
            tag = "onekey_other_phone"
            text = context.getString(LoginStringIds.otherPhoneLogin)
            setTextColor(ContextCompat.getColor(context, ColorRes.textSecondary))
            textSize = 14f
            gravity = Gravity.CENTER
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                // Converts 491 dp to pixels and truncates the result. For example, at density 2.75
                // this gives 1350.25, which becomes 1350 px.
                topMargin = (context.resources.displayMetrics.density * 491).toInt()
            }
        }
    }
}
