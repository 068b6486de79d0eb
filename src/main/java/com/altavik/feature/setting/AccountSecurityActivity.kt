/*
 * Builds the account-security settings screen and runs a two-step flow that ends the signed-in
 * session. Tapping the second row opens a bottom sheet whose confirm button does nothing until its
 * checkbox is ticked. Confirming there dismisses that sheet and opens a second confirmation sheet,
 * whose confirm action calls logoutAccount. logoutAccount looks up the SdkApi service through
 * TheRouter, shows a loading dialog while fetchByKey runs, and on success refreshes the login
 * state and opens the login route in a cleared task. The checkbox state lives in a Ref.BooleanRef
 * shared by the sheet's click listeners, and analytics events fire at each step.
 */
package com.altavik.feature.setting

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.result.Result
import app.result.SdkApi
import app.analytics2.AccountEvents
import app.theme.ThemedActivity
import app.bottomsheet.SkyBottomSheet
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.therouter.TheRouter
import app.settings2.ConfirmSheetFactory
import app.settings2.DialogStyles
import app.settings2.LayoutIds
import app.settings2.SheetResources
import app.settings2.StringIds
import components.TextFormatter
import app.settings2.ViewIds
import app.ui.binding3.SettingsLayoutBinding
import insets.EdgeToEdgeUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.ui.loading.LoadingDialogManager
import route.login.LoginGate
import app.common.ids.ResourceIds
import app.ui.view.showTextToast
import app.ui.view.showToast

class AccountSecurityActivity : ThemedActivity()
{
    /**
     * Only assigned in createContentView; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SettingsLayoutBinding

    /**
     * Resolved again on every read, and any exception from TheRouter.get becomes null, so callers
     * must handle a missing service.
     */
    private val userService: SdkApi?
        get() = runCatching { TheRouter.get(SdkApi::class.java) }.getOrNull()

    /**
     * Looked up the same way as userService, so it may also be null.
     */
    private val accountService: LoginGate?
        get() = runCatching { TheRouter.get(LoginGate::class.java) }.getOrNull()

    override fun statusBarColor(isNightMode: Boolean): Int?
    {
        return null
    }

    override fun createContentView(): View
    {
        binding = SettingsLayoutBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, by which point binding has been assigned.
        EdgeToEdgeUtils.applyEdgeToEdge(binding.root)

        binding.icon.setOnClickListener { finish() }
        bindSettingItems()
    }

    /**
     * Shows the first and third rows and wires every row's tap: the first and third open routed
     * screens, and the second starts the confirmation flow.
     */
    fun bindSettingItems()
    {
        binding.firstSetting.visibility = View.VISIBLE
        binding.thirdSetting.visibility = View.VISIBLE
        binding.firstSetting.bindTextItem(
            title = getString(StringIds.changePassword)
        )
        {
            TheRouter.build("/editor_password").navigation(this)
        }
        binding.thirdSetting.bindTextItem(
            title = getString(StringIds.bindAccount)
        )
        {
            TheRouter.build("/account_bind").navigation(this)
        }
        binding.secondSetting.bindTextItem(
            title = getString(ResourceIds.logoutEntry),
        )
        {
            showSheetDialog()
        }
    }

    /**
     * If the service is missing, it shows the error toast and returns before the loading dialog
     * appears. Otherwise the call runs in lifecycleScope, so it is cancelled if the activity is
     * destroyed.
     */
    fun logoutAccount()
    {
        val service = userService
        if (service == null)
        {
            showToast(ResourceIds.errorMessage)
            return
        }
        LoadingDialogManager.show(this)
        lifecycleScope.launch {
            // The finally block dismisses the loading dialog whether fetchByKey returns, throws or
            // is cancelled. An exception still propagates out of the coroutine and skips the when
            // block.
            val result = try
            {
                service.fetchByKey("")
            }
            finally
            {
                LoadingDialogManager.dismiss()
            }
            when (result)
            {
                is Result.Success ->
                {
                    showToast(ResourceIds.logoutSuccess)
                    // If accountService is null, the refresh is skipped, but navigation to login
                    // still happens.
                    accountService?.refreshLoginState()
                    navigateToLogin()
                }

                is Result.Failure ->
                {
                    // A null failure message falls back to the generic error string.
                    val message = result.message ?: getString(ResourceIds.errorMessage)
                    showTextToast(message)
                }
            }
        }
    }

    // Starts the login screen as the root of a fresh task.
    private fun navigateToLogin()
    {
        TheRouter.build("/login")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation(this)
    }

    /**
     * Second confirmation step, reached only from the checkbox sheet's confirm button; its confirm
     * callback logs an event and then calls logoutAccount.
     */
    fun showLogoutDialog()
    {
        ConfirmSheetFactory.createSheet(
            fragmentManager = supportFragmentManager,
            title = getString(ResourceIds.logoutTitle),
            content = getString(ResourceIds.logoutMessage),
            cancelText = getString(ResourceIds.logoutCancel),
            confirmText = getString(ResourceIds.logoutConfirm),
            heightRes = DialogStyles.danger,
            contentGravity = Gravity.START,
        )
        {
            AccountEvents.INSTANCE.closeAccountDoubleCheckPopClick()
            logoutAccount()
        }
    }

    /**
     * First confirmation step. sheet is declared before show so the close and confirm listeners
     * can refer to it; they read it at tap time, and if it is null, the safe call skips dismiss.
     * agreeChoice starts false, so confirm is inactive until the row is toggled.
     */
    fun showSheetDialog()
    {
        AccountEvents.INSTANCE.deleteAccountClick()
        var sheet: SkyBottomSheetDialogFragment? = null
        val agreeChoice = Ref.BooleanRef()
        sheet = SkyBottomSheet.show(supportFragmentManager) {
            title = ""
            draggable = true
            autoExpand = true
            onPrimaryClick = {
                AccountEvents.INSTANCE.closeAccountPopCancelClick()
                false
            }
            setContent { ctx, _ ->
                val view = LayoutInflater.from(ctx).inflate(LayoutIds.accountItem, null, false)
                val checkbox = view.requireViewById<ImageView>(ViewIds.checkbox)
                val agreementText = view.requireViewById<TextView>(ViewIds.confirmButton)
                val content = view.requireViewById<TextView>(ViewIds.tipText)
                content.text = formatLabel(getString(ResourceIds.accountLabel))
                // Each tap flips the shared flag and repaints both the icon and the button
                // background.
                view.requireViewById<View>(ViewIds.toggleRow).setOnClickListener {
                    agreeChoice.element = !agreeChoice.element
                    updateCheckboxState(checkbox, agreeChoice, agreementText)
                }
                view.requireViewById<View>(ViewIds.closeButton).setOnClickListener {
                    AccountEvents.INSTANCE.closeAccountPopCancelClick()
                    sheet?.dismiss()
                }
                // Confirming only works once the user has ticked the checkbox.
                agreementText.setOnClickListener {
                    if (!agreeChoice.element) return@setOnClickListener
                    AccountEvents.INSTANCE.deleteAccountConfirmClick()
                    sheet?.dismiss()
                    showLogoutDialog()
                }
                // Paints the initial unchecked state before the view is handed to the sheet.
                updateCheckboxState(checkbox, agreeChoice, agreementText)
                view
            }
        }
        // Logged after show has been called.
        AccountEvents.INSTANCE.closeAccountPopShow()
    }

    /**
     * Passes the text, with the fixed second argument "ExampleApp", to the shared TextFormatter
     * instance.
     */
    fun formatLabel(text: String): String
    {
        return TextFormatter.getInstance().format(text, "ExampleApp")
    }

    /**
     * Picks the icon and the background from the same flag, so the checkbox and the confirm button
     * change together. The confirm listener checks the flag on its own, so this styling only
     * reflects the state and does not enable anything.
     */
    private fun updateCheckboxState(
        checkbox: ImageView,
        checked: Ref.BooleanRef,
        agreementText: TextView
    )
    {
        checkbox.setImageResource(
            if (checked.element)
            {
                SheetResources.checkedIcon
            }
            else
            {
                SheetResources.uncheckedIcon
            }
        )
        agreementText.setBackgroundResource(
            if (checked.element)
            {
                SheetResources.checkedBackground
            }
            else
            {
                SheetResources.uncheckedBackground
            }
        )
    }
}
