/*
 * Shows a screen listing third-party account rows that the user can bind or unbind, driven by
 * AccountBindViewModel. onCreate wires the retry action and starts two lifecycle-bound collectors.
 * One renders uiStateFlow into the loading, error and list views; the other turns effectFlow
 * events into bottom sheets and toasts. Row taps either call viewModel.bindRow directly or pass
 * through an unbind confirmation sheet that calls viewModel.unbindRow. The two sheets are kept in
 * fields so their buttons can dismiss them, and activity results are forwarded to an
 * ActivityResultListener fetched through TheRouter.
 */
package com.altavik.feature.setting.accountbind

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.account.ThirdAccountBindItem
import app.account.ThirdAccountBindProfile
import base.AccountBindOutline
import account.bind.ThirdAccountBindBase
import app.common.ids.ResourceIds
import app.ui.binding3.CaptionFrameBinding
import app.ui.binding3.ErrorLoadingBinding
import app.ui.binding3.SummaryItemBinding
import databinding.PermissionSheetMediaBinding
import insets.EdgeToEdgeUtils
import app.imageload.loadCircleImage
import app.ui.loading.LoadingDialogManager
import app.result.ActivityResultListener
import app.settings2.SheetResources
import app.settings2.StringIds
import app.bottomsheet.SkyBottomSheet
import app.ui.view.showTextToast
import app.ui.view.showToast
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.therouter.TheRouter
import kotlinx.coroutines.launch

class ThirdAccountBindActivity : ThirdAccountBindBase() {
    /**
     * Assigned in createContentView; because it is lateinit, any read before that assignment
     * throws.
     */
    private lateinit var binding: ErrorLoadingBinding

    private val viewModel: AccountBindViewModel by viewModels()
    /**
     * Held so the sheet's own buttons can dismiss it; reassigned on each show and cleared in
     * onDestroy, as is unbindSheet.
     */
    private var successSheet: SkyBottomSheetDialogFragment? = null
    private var unbindSheet: SkyBottomSheetDialogFragment? = null

    override fun createContentView(): View {
        binding = ErrorLoadingBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.apply(binding.root)
        binding.imageView.setOnClickListener { finish() }
        binding.errorView.setTitle(StringIds.loadFailed)
        binding.errorView.setActionText(ResourceIds.retry)
        // Retry reruns the same load that onCreate starts at its end.
        binding.errorView.setOnAction { viewModel.loadProfiles() }
        observeState()
        observeEvents()
        viewModel.loadProfiles()
    }

    private fun observeState() {
        lifecycleScope.launch {
            // Collection is cancelled when the activity stops and begins again when it starts, so
            // nothing is rendered while the screen is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiStateFlow.collect { renderState(it) }
            }
        }
    }

    private fun observeEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.effectFlow.collect { event ->
                    when (event) {
                        is AccountBindViewModel.UiEffect.ShowBindSuccess -> showSuccessSheet(event.profile)
                        AccountBindViewModel.UiEffect.LoadFailureToast -> showToast(StringIds.loadFailed)
                        is AccountBindViewModel.UiEffect.Toast -> handleMessage(event.message)
                    }
                }
            }
        }
    }

    private fun renderState(state: AccountBindViewModel.UiState) {
        binding.loadingView.isVisible = state.loading
        // The error view appears only once loading has ended, so a state with both loading and
        // error set shows just the loading view.
        binding.errorView.isVisible = !state.loading && state.error
        binding.scrollView.isVisible = state.isIdle
        // The shared loading dialog follows operating on every emitted state, so any state without
        // operating dismisses it.
        if (state.operating) {
            LoadingDialogManager.show(this)
        } else {
            LoadingDialogManager.dismiss()
        }
        // Rows failing isBindAllowed are dropped before rendering.
        renderRows(state.rows.filter { it.isBindAllowed })
    }

    private fun renderRows(rows: List<ThirdAccountBindItem>) {
        // Rows are rebuilt from scratch on every state, so each click listener captures the
        // profile from the latest state.
        binding.containerFrame.removeAllViews()
        rows.forEach { profile ->
            val item = CaptionFrameBinding.inflate(layoutInflater, binding.containerFrame, false)
            item.bindRow(profile)
            binding.containerFrame.addView(item.root)
        }
    }

    private fun CaptionFrameBinding.bindRow(profile: ThirdAccountBindItem) {
        thumbImage.setImageResource(profile.iconRes)
        rightText.text = profile.name
        leftText.isVisible = profile.isBind
        // The nickname text is set even while hidden; a null nick is formatted as an empty string.
        leftText.text = getString(StringIds.nickFormat, profile.nick.orEmpty())
        captionText.setText(if (profile.isBind) StringIds.unbind else StringIds.bind)
        // Bound rows need confirmation before unbinding, while unbound rows start binding at once,
        // with this activity passed to the view model.
        captionText.setOnClickListener {
            if (profile.isBind) {
                showUnbindConfirm(profile)
            } else {
                viewModel.bindRow(this@ThirdAccountBindActivity, profile)
            }
        }
    }

    /**
     * Shows the just-bound profile's circular avatar and nickname in a sheet that is not
     * cancelable, so it closes only through its two buttons.
     */
    private fun showSuccessSheet(profile: ThirdAccountBindProfile) {
        successSheet = SkyBottomSheet.show(supportFragmentManager, "ThirdAccountBindSuccess") {
            autoExpand = true
            cancelable = false
            setRawContent {
                val root = SummaryItemBinding.inflate(LayoutInflater.from(it))
                root.iconImage.apply {
                    clipToOutline = true
                    outlineProvider = AccountBindOutline.provider
                    loadCircleImage(profile.avatar, SheetResources.avatarPlaceholder)
                }
                root.noteText.text = profile.nickName.orEmpty()
                root.primaryText.setText(ResourceIds.close)
                // The secondary action dismisses the sheet first and then reverses the bind
                // through viewModel.unbindProfile.
                root.secondaryText.setOnClickListener {
                    successSheet?.dismiss()
                    viewModel.unbindProfile(profile)
                }
                root.primaryText.setOnClickListener {
                    successSheet?.dismiss()
                }
                root.root.wrapWithInsets()
            }
        }
    }

    /**
     * Unbinding happens only through the confirm button, after the sheet is dismissed; cancel just
     * closes it.
     */
    private fun showUnbindConfirm(profile: ThirdAccountBindItem) {
        unbindSheet = SkyBottomSheet.show(supportFragmentManager, "ThirdAccountBindUnbindConfirm") {
            autoExpand = true
            cancelable = false
            setRawContent {
                val root = PermissionSheetMediaBinding.inflate(LayoutInflater.from(it), null, false)
                root.titleText.setText(StringIds.unbindConfirmTitle)
                root.messageText.setText(StringIds.unbindConfirmMessage)
                root.cancelButton.setText(StringIds.unbindConfirmCancel)
                root.confirmButton.setText(StringIds.unbindConfirmOk)
                root.cancelButton.setOnClickListener {
                    unbindSheet?.dismiss()
                }
                root.confirmButton.setOnClickListener {
                    unbindSheet?.dismiss()
                    viewModel.unbindRow(this@ThirdAccountBindActivity, profile)
                }
                root.root.wrapWithInsets()
            }
        }
    }

    /**
     * Adds the bottom system-bar inset to the view's bottom padding. The original padding is
     * captured once, so repeated inset passes replace rather than stack: with 16 px padding and a
     * 48 px bar, every pass yields 64 px, never 64 and then 112.
     */
    private fun View.wrapWithInsets(): View {
        val bottomPadding = paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            view.updatePadding(
                bottom = bottomPadding + insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
            )
            insets
        }
        // A view not yet attached requests insets on attach instead; the listener removes itself,
        // so it fires a single time.
        if (isAttachedToWindow) {
            ViewCompat.requestApplyInsets(this)
        } else {
            addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        v.removeOnAttachStateChangeListener(this)
                        ViewCompat.requestApplyInsets(v)
                    }

                    override fun onViewDetachedFromWindow(v: View) = Unit
                },
            )
        }
        return this
    }

    /**
     * Resource-based messages go through showToast, while composed strings go through
     * showTextToast.
     */
    private fun handleMessage(message: AccountBindViewModel.BindOutcome) {
        when (message) {
            AccountBindViewModel.BindOutcome.Unsupported -> showToast(StringIds.bindUnsupported)
            is AccountBindViewModel.BindOutcome.NotInstalled -> showToast(message.type.messageRes)
            is AccountBindViewModel.BindOutcome.BindAuthFailure -> {
                // A null or blank failure message falls back to the formatted authFailed string
                // with the app name; a message of only spaces, for example, shows the fallback.
                showTextToast(
                    message.message?.takeUnless { it.isBlank() }
                        ?: getString(StringIds.authFailed, message.appName),
                )
            }
            AccountBindViewModel.BindOutcome.BindFailure -> showToast(StringIds.bindFailed)
            AccountBindViewModel.BindOutcome.UnbindFailure -> showToast(StringIds.unbindFailed)
            is AccountBindViewModel.BindOutcome.UnbindSuccess -> {
                showTextToast(getString(StringIds.unbindSucceeded, message.rowName))
            }
        }
    }

    // Platform type codes: 2 = WeChat, 3 = QQ, 4 = Weibo; unknown keys fall back to the code.
    private val ThirdAccountBindItem.iconRes: Int
        get() = when (iconKey) {
            "third_bind_qq" -> SheetResources.iconQq
            "third_bind_weixin" -> SheetResources.iconWeixin
            "third_bind_weibo" -> SheetResources.iconWeibo
            else -> when (type) {
                // Reached only when iconKey matches none of the three keys, since a key match
                // always wins over type; with neither matching, the icon resource is 0.
                3 -> SheetResources.iconQq
                2 -> SheetResources.iconWeixin
                4 -> SheetResources.iconWeibo
                else -> 0
            }
        }

    // Only rows whose key matches their platform type code are shown.
    private val ThirdAccountBindItem.isBindAllowed: Boolean
        get() = when (iconKey) {
            "third_bind_qq" -> type == 3
            "third_bind_weixin" -> type == 2
            "third_bind_weibo" -> type == 4
            else -> false
        }

    /**
     * Maps the NotInstalled type code to its message; any code other than 3, 4 or 2 gets the
     * generic unsupported message.
     */
    private val Int.messageRes: Int
        get() = when (this) {
            3 -> StringIds.qqUnavailable
            4 -> StringIds.weiboUnavailable
            2 -> StringIds.weixinUnavailable
            else -> StringIds.bindUnsupported
        }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The listener is looked up on each result; when get returns null, nothing beyond the
        // superclass call happens.
        TheRouter.get(ActivityResultListener::class.java)?.onActivityResult(
            activity = this,
            requestCode = requestCode,
            resultCode = resultCode,
            data = data,
        )
    }

    override fun onDestroy() {
        // Dismisses the shared loading dialog so it is not left showing after this activity is
        // gone, then drops both sheet references.
        LoadingDialogManager.dismiss()
        successSheet = null
        unbindSheet = null
        super.onDestroy()
    }

    companion object
}
