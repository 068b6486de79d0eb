/*
 * Shows the main settings list, where each row is bound with bindIconItem to a click handler, and
 * most rows log a show event right after binding. Taps lead to router routes, to the "/web" route
 * through openWebPage, or to the update manager. The account, support and profile routes share one
 * pattern: they go through LoginGate.requireLoginForRoute when a LoginGate is registered and
 * navigate directly when none is. The delete-account flow runs confirm sheet, then deleteAccount,
 * then a coroutine call to SdkApi, and on success a restart at "/login" with the task cleared.
 * appUpdateManager and envResolver are lateinit and must be assigned before they are used.
 */
package com.altavik.feature.setting

import app.analytics2.AccountEvents
import app.analytics2.DashboardEvents
import app.analytics2.EditProfileEvents
import app.analytics2.SupportEvents
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import apprating.ChatOpenRouter
import com.altavik.feature.setting.update.AppUpdateManager
import com.therouter.TheRouter
import app.settings2.ConfirmSheetFactory
import app.settings2.DialogStyles
import app.settings2.ProfileNavigator
import app.settings2.SettingBaseActivity
import app.settings2.SettingSectionUiProvider
import app.settings2.StringIds
import app.ui.binding3.SettingsBinding
import app.env.Environment
import app.env.EnvironmentResolver
import insets.EdgeToEdgeUtils
import io.MinorModeSettingItem
import kotlinx.coroutines.launch
import privacy.PrivacyLinks
import app.ui.loading.LoadingDialogManager
import route.login.LoginGate
import app.common.ids.ResourceIds
import app.result.Result
import app.result.SdkApi
import app.ui.view.showTextToast
import app.ui.view.showToast
import types.SettingItemType

class SettingActivity : SettingBaseActivity() {

    private lateinit var binding: SettingsBinding
    /**
     * Read only by getInvoiceUrl, on each invoice tap, so it must be assigned before then or the
     * access throws.
     */
    lateinit var envResolver: EnvironmentResolver
    /**
     * Used by checkForUpdates and released in onDestroy, so it must be assigned before the
     * activity is destroyed or onDestroy throws.
     */
    lateinit var appUpdateManager: AppUpdateManager

    override fun createContentView(): View {
        binding = SettingsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Every binder below reads binding, so they all run after super.onCreate, which is where
        // createContentView is expected to have assigned it.
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.applyEdgeToEdge(binding.root)
        binding.iconImage.setOnClickListener { finish() }
        bindMinorModeSection()
        bindAppearanceSection()
        bindAllSections()
        bindAccountSection()
        hideDeveloperGroup()
        showVersionName()
    }

    override fun onDestroy() {
        // Releases the update manager before the base class tears down the activity.
        appUpdateManager.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so the slot is bound again
        // each time the user returns to this screen.
        MinorModeSettingItem.bind(this, binding.settingMinorModeSlot)
    }

    fun bindMinorModeSection() {
        binding.itemSix.bindIconItem(SettingItemType.PROFILE, ResourceIds.edit_profile, true) {
            EditProfileEvents.INSTANCE.editProfileClick()
            openProfileWithLogin()
        }
        EditProfileEvents.INSTANCE.editProfileShow()
    }

    fun bindAppearanceSection() {
        // A single UI description drives the preference row's flag and the visibility of the
        // appearance and language rows.
        val ui = SettingSectionUiProvider.instance.createUi()
        binding.itemFourteen.bindIconItem(
            SettingItemType.PREFERENCE,
            ResourceIds.preference_settings,
            ui.entryIsLast
        ) {
            // Both calls run in this order before navigating to the preference screen.
            ProfileNavigator.prepare()
            ProfileNavigator.commit()
            TheRouter.build("/setting/preference").navigation(this)
        }
        binding.settingItemAppearance.visibility = if (ui.showAppearance) View.VISIBLE else View.GONE
        binding.settingItemLanguage.visibility = if (ui.showLanguage) View.VISIBLE else View.GONE
    }

    /**
     * Rows are bound in this fixed order, and each show event fires once per onCreate, independent
     * of taps.
     */
    fun bindAllSections() {
        bindInvoiceSection()
        binding.itemThirteen.bindIconItem(SettingItemType.SUPPORT, ResourceIds.support) {
            SupportEvents.INSTANCE.supportClick()
            openSupportPage()
        }
        SupportEvents.INSTANCE.supportShow()
        binding.itemFifteen.bindIconItem(SettingItemType.PRIVACY, ResourceIds.privacy_policy) {
            DashboardEvents.INSTANCE.termsOfServiceClick()
            openWebPage(PrivacyLinks.privacyUrl(), getString(ResourceIds.privacy_policy))
        }
        DashboardEvents.INSTANCE.termsOfServiceShow()
        binding.itemEleven.bindIconItem(SettingItemType.USER_AGREEMENT, ResourceIds.user_agreement) {
            DashboardEvents.INSTANCE.privacyPolicyClick()
            openWebPage(PrivacyLinks.userAgreementUrl(), getString(ResourceIds.user_agreement))
        }
        DashboardEvents.INSTANCE.privacyPolicyShow()
        bindLegalSection()
        binding.itemFour.bindIconItem(SettingItemType.UPDATE, ResourceIds.check_update) {
            DashboardEvents.INSTANCE.versionUpdateClick()
            checkForUpdates()
        }
        DashboardEvents.INSTANCE.versionUpdateShow()
        binding.itemTwelve.bindIconItem(SettingItemType.MINOR_MODE, ResourceIds.rate_app, true) {
            DashboardEvents.INSTANCE.ratingEntryClick()
            showMinorModeRestriction()
        }
        DashboardEvents.INSTANCE.ratingEntryShow()
    }

    fun bindInvoiceSection() {
        // The invoice row is always made visible. Its URL is built at tap time, so a change in
        // environment is picked up on the next tap.
        binding.settingItemInvoice.visibility = View.VISIBLE
        binding.settingItemInvoice.bindIconItem(SettingItemType.INVOICE, StringIds.invoice) {
            DashboardEvents.INSTANCE.applyInvoiceClick()
            openWebPage(getInvoiceUrl(), getString(StringIds.invoice))
        }
        DashboardEvents.INSTANCE.applyInvoiceShow()
    }

    /**
     * Both rows are forced visible and open the fixed constants AI_BEIAN_URL and APP_BEIAN_URL,
     * titled with their row labels.
     */
    fun bindLegalSection() {
        binding.settingItemAlgorithmFiling.visibility = View.VISIBLE
        binding.settingItemAlgorithmFiling.bindIconItem(SettingItemType.AI_BEIAN, ResourceIds.algorithm_filing) {
            openWebPage(
                AI_BEIAN_URL,
                getString(ResourceIds.algorithm_filing)
            )
        }
        binding.settingItemLicensePublicity.visibility = View.VISIBLE
        binding.settingItemLicensePublicity.bindIconItem(SettingItemType.APP_BEIAN, ResourceIds.license_publicity) {
            openWebPage(
                APP_BEIAN_URL,
                getString(ResourceIds.license_publicity)
            )
        }
    }

    fun bindAccountSection() {
        binding.itemOne.bindIconItem(SettingItemType.ACCOUNT, ResourceIds.account_security) {
            AccountEvents.INSTANCE.accountSecurityClick()
            openAccountPage()
        }
        AccountEvents.INSTANCE.accountSecurityShow()
        binding.itemTen.bindIconItem(SettingItemType.DELETE_ACCOUNT, ResourceIds.delete_account, true) {
            DashboardEvents.INSTANCE.logOutClick()
            showDeleteAccountDialog()
        }
        DashboardEvents.INSTANCE.logOutShow()
    }

    fun hideDeveloperGroup() {
        binding.settingDeveloperGroup.visibility = View.GONE
    }

    fun showDeleteAccountDialog() {
        // Only the confirm action has a callback here. It calls deleteAccount, and cancelling just
        // closes the sheet.
        ConfirmSheetFactory.createSheet(
            supportFragmentManager,
            getString(ResourceIds.delete_account),
            getString(ResourceIds.delete_account_message),
            getString(ResourceIds.cancel),
            getString(ResourceIds.delete_account_confirm),
            DialogStyles.danger
        ) {
            deleteAccount()
        }
    }

    fun deleteAccount() {
        val sdkApi = TheRouter.get(SdkApi::class.java)
        val accountService = getAccountService()
        // If either service is missing, no request is made and only a toast is shown.
        if (sdkApi == null || accountService == null) {
            showComingSoon(ResourceIds.delete_account)
            return
        }
        // The dialog is shown before the coroutine starts. The finally block dismisses it even if
        // fetchStatus throws, and the exception still propagates.
        LoadingDialogManager.show(this)
        lifecycleScope.launch {
            // The loading dialog is closed before the result is handled.
            val result = try {
                sdkApi.fetchStatus()
            } finally {
                LoadingDialogManager.dismiss()
            }
            when (result) {
                is Result.Success -> {
                    // The login state is refreshed before the task is cleared and "/login" opens.
                    accountService.refreshLoginState()
                    openLoginClearingStack()
                }
                is Result.Failure -> {
                    // A null failure message falls back to the request_failed string.
                    this@SettingActivity.showTextToast(result.message ?: getString(ResourceIds.request_failed))
                }
            }
        }
    }

    fun showComingSoon(titleRes: Int) {
        this.showTextToast(getString(titleRes) + " TODO")
    }

    fun checkForUpdates() {
        appUpdateManager.checkForUpdates(this)
    }

    fun showMinorModeRestriction() {
        val router = TheRouter.get(ChatOpenRouter::class.java)
        // A toast appears when no ChatOpenRouter is registered or when openStore returns false.
        // "setting" is passed as the source.
        if (router == null || !router.openStore(this, "setting")) {
            this.showToast(StringIds.action_unavailable)
        }
    }

    fun getInvoiceUrl(): String {
        val env = envResolver.env
        // Only Environment.TEST uses the test host. Every other environment gets the production
        // host. For example, TEST gives the test host followed by "/request-invoice".
        val host = when (env) {
            Environment.TEST -> "https://beta-test.example"
            else -> "https://www.app.example"
        }
        // For example, any non-TEST environment yields the production host followed by
        // "/request-invoice".
        return "$host/request-invoice"
    }

    fun showVersionName() {
        // A thrown lookup or a null versionName both become "-". For a version name "1.2.0", the
        // footer reads the version label, then ":", then "1.2.0", with no space.
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Throwable) {
            null
        } ?: "-"
        binding.footerText.text = getString(ResourceIds.version) + ":" + versionName
    }

    /**
     * Looked up again on each call instead of being cached.
     */
    private fun getAccountService(): LoginGate? = TheRouter.get(LoginGate::class.java)

    /**
     * The same login-gated pattern as the profile and support routes, aimed at "/setting/account".
     */
    fun openAccountPage() {
        val accountService = getAccountService()
        if (accountService == null) {
            TheRouter.build("/setting/account").navigation(this)
            return
        }
        accountService.requireLoginForRoute(this, "/setting/account", {
            TheRouter.build("/setting/account").navigation(this)
        })
    }

    fun openSupportPage() {
        val accountService = getAccountService()
        if (accountService == null) {
            TheRouter.build("/setting/support").navigation(this)
            return
        }
        accountService.requireLoginForRoute(this, "/setting/support", {
            TheRouter.build("/setting/support").navigation(this)
        })
    }

    /**
     * A null title is sent as an empty string, so the "title" extra is always present.
     */
    private fun openWebPage(url: String, title: String?) {
        TheRouter.build("/web")
            .withString("url", url)
            .withString("title", title ?: "")
            .navigation(this)
    }

    fun openProfileWithLogin() {
        val accountService = getAccountService()
        if (accountService == null) {
            openProfilePage()
            return
        }
        // A reference to openProfilePage is passed as the callback that requireLoginForRoute
        // invokes.
        accountService.requireLoginForRoute(this, "/mine/profile", ::openProfilePage)
    }

    fun openProfilePage() {
        TheRouter.build("/mine/profile").navigation(this)
    }

    fun openLoginClearingStack() {
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, this one
        // included, so login becomes the only screen.
        TheRouter.build("/login")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation(this)
    }

    companion object {
        /**
         * Used only by bindLegalSection.
         */
        private const val AI_BEIAN_URL = "https://resource.example/project/chat/agreement/ai-beian.html"
        private const val APP_BEIAN_URL = "https://resource.example/project/chat/agreement/app-beian.html"
    }
}
