/*
 * Drives the login start screen, which offers a protocol checkbox, phone login, social login
 * buttons and a one-key login auth page. Clicks go to PhoneLoginStartViewModel, which holds the
 * agreement state and emits Effect values. The fragment collects those while its view is STARTED
 * and turns them into navigation, toasts and dialog changes. The binding exists only between
 * onCreateView and onDestroyView. installedPlatforms is written by updateSocialButtons and read by
 * onSocialLoginClick, so the social buttons stay hidden until the asynchronous install check
 * finishes.
 */
package com.altavik.feature.login.cn.phonelogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import agreement.AgreementDialogs
import binding.PhoneLoginStartBinding
import app.bridge.SkillHostBridge
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint
import app.common.ids.ResourceIds
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.ui.loading.LoadingDialogManager
import app.login3.LoginDrawableIds
import app.login3.LoginStringIds
import sytarex.SytaRex
import privacy.PrivacyLinks
import app.factory.AuthCancelledException
import app.factory.UmengSocialAuth
import social.SocialPlatform
import app.ui.view.showTextToast
import app.ui.view.showToast
import login.tracking.LoginPageTracker

/**
 * PhoneLoginStartFragment: 启动页 Fragment
 * 职责：处理 View 交互和事件分发
 */
@AndroidEntryPoint
class PhoneLoginStartFragment : Hilt_PhoneLoginStartFragment() {

    /**
     * Scoped to the fragment, so its state, including the navigated flag, survives view
     * recreation.
     */
    private val viewModel: PhoneLoginStartViewModel by viewModels()
    private var binding: PhoneLoginStartBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView clears the
     * binding.
     */
    private val b get() = binding!!
    @Inject
    lateinit var socialAuth: UmengSocialAuth
    /**
     * Starts empty, so a social click before the install check completes takes the not-installed
     * path.
     */
    private var installedPlatforms: Set<SocialPlatform> = emptySet()

    /**
     * Returns "system_share" only when the router resolves the bridge and it reports running; a
     * null lookup yields "other".
     */
    private fun getShareChannel(): String {
        val skillHost = TheRouter.get(SkillHostBridge::class.java)
        return if (skillHost != null && skillHost.isRunning()) {
            "system_share"
        } else {
            "other"
        }
    }

    // ==================== View Lifecycle ====================

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = PhoneLoginStartBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any loading dialog shown by the one-key onToken callback so it does not outlive
        // the view.
        LoadingDialogManager.dismiss()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoginPageTracker.trackHomeShow(from = getShareChannel())
        // 协议文本（可点击）
        AgreementDialogs.applyAgreementText(
            b.tvProtocol,
            onAgreementClick = { openWebPage(PrivacyLinks.USER_AGREEMENT_URL) },
            onPrivacyClick = { openWebPage(PrivacyLinks.PRIVACY_POLICY_URL) }
        )
        // Only flips ViewModel state; the icon changes through the protocolAgreed collector below.
        b.ivProtocolCheck.setOnClickListener { viewModel.toggleProtocolAgreed() }

        // 手机号登录
        b.btnPhoneLogin.setOnClickListener { onPhoneLoginClick() }
        b.btnWechat.setOnClickListener { onSocialLoginClick(SocialPlatform.WeChat) }
        b.btnWeibo.setOnClickListener { onSocialLoginClick(SocialPlatform.Weibo) }
        b.btnQq.setOnClickListener { onSocialLoginClick(SocialPlatform.QQ) }
        // Hides every social button, the divider and the container until loadInstalledPlatforms
        // reports the real set.
        updateSocialButtons(emptySet())
        // 监听协议状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return; protocolAgreed holds a
            // current value, so the icon is redrawn on restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.protocolAgreed.collect { isAgreed ->
                    // 更新协议勾选图标
                    b.ivProtocolCheck.setImageResource(
                        if (isAgreed) LoginDrawableIds.protocolChecked else LoginDrawableIds.protocolUnchecked
                    )
                }
            }
        }

        // 监听 ViewEvent
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.effects.collect { event ->
                    handleViewEvent(event)
                }
            }
        }

        // 刷新已安装的社交平台，预加载成功时拉起授权页
        loadInstalledPlatforms()
        // Runs after both collectors are launched, so effects from a one-key login are observed.
        showPrivacyDialogIfNeeded()
    }

    // ==================== ViewEvent 消费（事件驱动） ====================

    private fun handleViewEvent(event: PhoneLoginStartViewModel.Effect) {
        when (event) {
            is PhoneLoginStartViewModel.Effect.NeedAgreeProtocolForSocial -> {
                // On confirm, marks the protocol agreed and continues the social login for the
                // platform carried by the effect.
                AgreementDialogs.showAgreementDialog(
                    parentFragmentManager,
                    requireContext()
                ) {
                    viewModel.agreeProtocol()
                    loginWithPlatform(event.platform)
                }
            }

            // Finishing the activity keeps back navigation from returning to the login screen.
            PhoneLoginStartViewModel.Effect.NavigateToMain -> {
                LoadingDialogManager.dismiss()
                TheRouter.build("/main").navigation(requireContext())
                requireActivity().finish()
            }

            PhoneLoginStartViewModel.Effect.ShowLoginSuccessToast -> {
                requireContext().showToast(ResourceIds.loginSuccess)
            }

            is PhoneLoginStartViewModel.Effect.NavigateToBindPhone -> {
                // 跳转到绑定手机号页面
                openBindPhone(event.userId, event.platform)
            }

            // Closes the SDK auth page and loading dialog before telling the user the one-key
            // login failed.
            PhoneLoginStartViewModel.Effect.SytaRexFailed -> {
                // SDK 登录失败，关闭授权页并提示用户
                SytaRex.dismissAuthPage()
                LoadingDialogManager.dismiss()
                requireContext().showTextToast(getString(LoginStringIds.sytaRexFailed))
            }

            is PhoneLoginStartViewModel.Effect.ShowToast -> {
                // 通用提示
                val msg = getSocialErrorMessage(event)
                requireContext().showTextToast(msg)
            }
        }
    }

    // ==================== 其他登录 ====================

    private fun loginWithPlatform(platform: SocialPlatform) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Checks the install state again because the app may have been removed since the
            // buttons were built; the button list is refreshed too.
            if (!socialAuth.isAppInstalled(requireActivity(), platform)) {
                requireContext().showTextToast(getString(
                    LoginStringIds.appNotInstalled,
                    platform.loginMethod
                ))
                loadInstalledPlatforms()
                return@launch
            }
            // Failures of fetchPlatformInfo are captured instead of thrown, and successful
            // platform info goes to the ViewModel.
            val result = runCatching {
                socialAuth.fetchPlatformInfo(
                    requireActivity(),
                    platform
                )
            }
            result.onSuccess { platformInfo ->
                viewModel.loginBySocial(platform, platformInfo)
            }
            val e = result.exceptionOrNull()
            // The toast needs a failure, a fragment that is still added, and an error other than
            // AuthCancelledException, so a user cancel stays silent.
            if (e != null && isAdded && e !is AuthCancelledException) {
                requireContext().showTextToast(getString(
                    LoginStringIds.socialLoginFailed,
                    platform.loginMethod
                ))
            }
        }
    }

    /**
     * Only the "social_login_failed" key gets the platform-specific text, and a null platform
     * gives an empty method name; every other key maps to the generic error.
     */
    private fun getSocialErrorMessage(event: PhoneLoginStartViewModel.Effect.ShowToast): String {
        if (event.messageKey == "social_login_failed") {
            return getString(LoginStringIds.socialLoginFailed, event.platform?.loginMethod.orEmpty())
        }
        return getString(LoginStringIds.genericError)
    }

    // ==================== 一键登录 ====================

    /**
     * 预加载成功且尚未跳转时，拉起一键登录授权页
     */
    private fun showPrivacyDialogIfNeeded() {
        val sdk = SytaRex
        // markNavigated is set before the auth page starts, so a recreated view with the same
        // ViewModel does not open it again.
        if (!sdk.isPreLoginOk() || viewModel.navigated) return
        viewModel.markNavigated()
        // onToken shows loading before handing the token over. The dialog is later dismissed by
        // NavigateToMain, SytaRexFailed or onDestroyView, and onOtherLogin falls back to the phone
        // login route.
        sdk.startLoginAuth(
            activity = requireActivity(),
            onToken = { token ->
                LoadingDialogManager.show(requireActivity())
                viewModel.loginByOneKey(token)
            },
            onCancel = { },
            onOtherLogin = { openPhoneLogin() },
            onFailed = {
                SytaRex.dismissAuthPage()
                if (isAdded) requireContext().showTextToast(getString(LoginStringIds.sytaRexFailed))
            }
        )
    }

    // ==================== 按钮点击（纯 View 交互） ====================

    private fun onPhoneLoginClick() {
        openPhoneLogin()
    }

    private fun openBindPhone(userId: String, platform: SocialPlatform) {
        // Forwards the user id and the platform's socialType, appId and loginMethod as route
        // extras.
        TheRouter.build("/bind_phone")
            .withString("userId", userId)
            .withInt("socialType", platform.socialType)
            .withString("socialAppId", platform.appId)
            .withString("loginMethod", platform.loginMethod)
            .navigation(requireContext())
    }

    // ==================== 跳转（View 职责） ====================

    private fun openPhoneLogin() {
        // Passes the current agreement so the next page can start with the same checkbox state.
        TheRouter.build("/phone_login")
            .withBoolean("agreedProtocol", viewModel.protocolAgreed.value)
            .navigation(requireContext())
    }

    // ==================== UI 私有方法 ====================

    private fun loadInstalledPlatforms() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Example: with only WeChat installed the set is {WeChat}, so Weibo and QQ are hidden
            // while the divider and container stay visible.
            val platforms = SocialPlatform.supportedPlatforms().filter { platform ->
                socialAuth.isAppInstalled(requireActivity(), platform)
            }.toSet()
            // Skips the view update if the fragment was removed while the check ran.
            if (!isAdded) return@launch
            updateSocialButtons(platforms)
        }
    }

    private fun updateSocialButtons(platforms: Set<SocialPlatform>) {
        // Records the set for onSocialLoginClick before updating the views.
        installedPlatforms = platforms
        b.btnWechat.visibility = if (platforms.contains(SocialPlatform.WeChat)) View.VISIBLE else View.GONE
        b.btnWeibo.visibility = if (platforms.contains(SocialPlatform.Weibo)) View.VISIBLE else View.GONE
        b.btnQq.visibility = if (platforms.contains(SocialPlatform.QQ)) View.VISIBLE else View.GONE

        val hasAny = platforms.isNotEmpty()
        b.socialDivider.visibility = if (hasAny) View.VISIBLE else View.GONE
        b.socialButtons.visibility = if (hasAny) View.VISIBLE else View.GONE
    }

    /**
     * Has three outcomes: not installed (toast and refresh), not agreed (deferred to the
     * ViewModel), or agreed (login proceeds).
     */
    private fun onSocialLoginClick(platform: SocialPlatform) {
        if (!installedPlatforms.contains(platform)) {
            requireContext().showTextToast(getString(
                LoginStringIds.appNotInstalled,
                platform.loginMethod
            ))
            loadInstalledPlatforms()
            return
        }
        // The ViewModel decides what happens next; the NeedAgreeProtocolForSocial branch of
        // handleViewEvent resumes this login after the dialog is accepted.
        if (!viewModel.protocolAgreed.value) {
            viewModel.onSocialLoginClicked(platform)
            return
        }
        loginWithPlatform(platform)
    }

    private fun openWebPage(url: String) {
        // Opens the given agreement or privacy URL through the "/web" route.
        TheRouter.build("/web").withString("url", url)
            .navigation(requireContext())
    }
}
