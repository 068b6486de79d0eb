/*
 * Shows a full-screen, non-cancelable minor-mode guide whose start and close buttons need the user
 * to accept the user agreement and privacy policy, either by ticking the checkbox or through a
 * bottom sheet that defers the chosen action until it closes. Launcher.showIfNeeded creates the
 * dialog, gives it the caller's action and a dismiss callback, and suspends until dismissal, the
 * host activity's destruction, cancellation or a failed show. The caller's action runs through
 * actionHolder when the dialog resumes, and the dismiss callback reports that holder's isShown
 * state.
 */
package com.altavik.feature.setting.minor

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import privacy.PrivacyLinks
import app.bottomsheet.SkyBottomSheet
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.therouter.TheRouter
import com.therouter.router.Navigator
import io.OneTimeShownFlag
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import app.resources2.DrawableIds
import app.settings2.LayoutIds
import app.settings2.StringIds
import app.settings2.ViewIds
import theme.ColorRes

class MinorModeHomeGuideDialogFragment : AppCompatDialogFragment() {
    /**
     * Checkbox state; the toggle area flips it, and the sheet's agree button sets it to true.
     */
    private var agreed = false
    /**
     * Blocks a second protocol sheet while one is open; it is cleared when the sheet closes or
     * fails to show.
     */
    private var showingSheet = false
    private var checkIcon: ImageView? = null
    /**
     * Set only by Launcher; onDismiss calls it once and then drops it.
     */
    private var dismissCallback: ((Boolean) -> Unit)? = null
    private var pendingAction: (() -> Unit)? = null
    /**
     * The block clears pendingAction after running it, so the caller's action runs at most once
     * even though markShown is called on every resume.
     */
    private val actionHolder = OneTimeShownFlag {
        pendingAction?.invoke()
        pendingAction = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        // pendingAction and dismissCallback are plain fields that are not restored, so a recreated
        // instance closes itself instead of running without them.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(LayoutIds.minorModeHomeGuide, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkIcon = view.requireViewById(ViewIds.checkIcon)
        view.requireViewById<View>(ViewIds.toggleArea).setOnClickListener { toggleAgreed() }
        // With no agreement yet, navigation is deferred until the protocol sheet closes through
        // its agree button.
        view.requireViewById<View>(ViewIds.startButton).setOnClickListener {
            if (agreed) {
                navigateToMinorMode()
            } else {
                showProtocolSheet { navigateToMinorMode() }
            }
        }
        view.requireViewById<View>(ViewIds.closeButton).setOnClickListener {
            if (agreed) {
                dismiss()
            } else {
                showProtocolSheet { dismiss() }
            }
        }
        bindAgreementText(view.requireViewById(ViewIds.guideText))
        updateCheckIcon()
    }

    override fun onStart() {
        super.onStart()
        // Makes the window fill the screen with a transparent background, so the layout draws its
        // own card over a 45% dim.
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.45f)
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onResume() {
        super.onResume()
        actionHolder.markShown()
    }

    /**
     * Clearing the references afterwards keeps the dismissed fragment from holding the coroutine
     * callback, the caller's action or the checkbox view.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke(actionHolder.isShown)
        dismissCallback = null
        pendingAction = null
        checkIcon = null
    }

    /**
     * Used for both the guide text and the sheet's agreement text. Each link text is located with
     * indexOf, so only its first occurrence is styled, and a missing one is skipped. For example,
     * in "Read 《User Agreement》 now" the span covers 5 to 21 and the page title is "User
     * Agreement".
     */
    private fun bindAgreementText(textView: TextView) {
        val rawText = getString(StringIds.minorModeGuideAgreement)
        val spannable = SpannableString(rawText)
        val linkColor = ContextCompat.getColor(requireContext(), ColorRes.linkColor)

        listOf(
            getString(StringIds.userAgreementLink) to PrivacyLinks.userAgreementUrl(),
            getString(StringIds.privacyLink) to PrivacyLinks.privacyPolicyUrl(),
        ).forEach { (linkText, url) ->
            val start = rawText.indexOf(linkText)
            if (start >= 0) {
                spannable.setSpan(
                    ForegroundColorSpan(linkColor),
                    start,
                    start + linkText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                // The page title is the link text without its 《》 brackets.
                spannable.setSpan(
                    ProtocolLinkSpan(url, linkText.substringAfter("《").substringBefore("》")),
                    start,
                    start + linkText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }

        textView.text = spannable
        // LinkMovementMethod is what delivers taps to the ClickableSpans, and the transparent
        // highlight hides the tap highlight.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun toggleAgreed() {
        agreed = !agreed
        updateCheckIcon()
    }

    private fun updateCheckIcon() {
        checkIcon?.setImageResource(if (agreed) DrawableIds.checkboxChecked else DrawableIds.checkboxUnchecked)
    }

    private fun showProtocolSheet(onAgreed: () -> Unit) {
        // Returns without doing anything when the fragment is detached, its manager can no longer
        // commit, or a sheet is already open.
        if (activity == null || parentFragmentManager.isStateSaved || parentFragmentManager.isDestroyed || showingSheet) {
            return
        }

        var sheet: SkyBottomSheetDialogFragment? = null
        // Local to this sheet, so each sheet tracks on its own whether it was closed through
        // agree.
        var agreedFlag = false
        showingSheet = true
        runCatching {
            sheet = SkyBottomSheet.show(parentFragmentManager, "MinorModeProtocolSheet") {
                autoExpand = true
                cancelable = false
                dismissible = true
                showCloseButton = false
                // Runs the pending action only if the sheet was closed through the agree button.
                onTertiaryClick = {
                    val agreedInSheet = agreedFlag
                    agreedFlag = false
                    showingSheet = false
                    updateCheckIcon()
                    if (agreedInSheet) {
                        onAgreed()
                    }
                }
                setRawContent { sheetContext ->
                    LayoutInflater.from(sheetContext).inflate(
                        LayoutIds.minorModeProtocolSheet,
                        null,
                        false,
                    ).apply {
                        bindAgreementText(requireViewById(ViewIds.agreementText))
                        requireViewById<View>(ViewIds.declineButton).setOnClickListener {
                            sheet?.dismiss()
                        }
                        // Sets both flags before dismissing, so the close handler sees agreement
                        // and runs onAgreed.
                        requireViewById<View>(ViewIds.agreeButton).setOnClickListener {
                            agreed = true
                            agreedFlag = true
                            sheet?.dismiss()
                        }
                    }
                }
            }
        }.onFailure {
            showingSheet = false
        }
    }

    private fun navigateToMinorMode() {
        // The activity is held in a local before dismiss so navigation still has a context; if the
        // fragment is already detached, nothing happens.
        val activity = activity ?: return
        dismiss()
        TheRouter.build("/setting/minor_mode")
            .navigation(activity)
    }

    /**
     * Opens the in-app web route with the link's URL and title when its text is tapped.
     */
    private inner class ProtocolLinkSpan(
        private val url: String,
        private val title: String,
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            TheRouter.build("/web")
                .withString("url", url)
                .withString("title", title)
                .navigation(widget.context)
        }

        /**
         * Does not call super, so ClickableSpan's default link color and underline are not
         * applied; the color comes from the ForegroundColorSpan set with it.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    companion object Launcher {
        // Resumes with the value handed to the dismiss callback, or false when the dialog cannot be shown.
        suspend fun showIfNeeded(
            activity: FragmentActivity,
            onAction: () -> Unit,
        ): Boolean = suspendCancellableCoroutine { cont ->
            val fragmentManager = activity.supportFragmentManager
            // The tag check keeps a second guide from being stacked when one is already added.
            if (activity.isFinishing ||
                activity.isDestroyed ||
                fragmentManager.isStateSaved ||
                fragmentManager.isDestroyed ||
                fragmentManager.findFragmentByTag("MinorModeHomeGuideDialog") != null
            ) {
                cont.resume(false)
                return@suspendCancellableCoroutine
            }

            // The observer, the dismiss callback and the cancellation handler each remove the
            // observer, and the isActive checks make sure only the first of them resumes the
            // coroutine.
            var observerHolder: DefaultLifecycleObserver? = null
            val dialog = MinorModeHomeGuideDialogFragment()
            dialog.pendingAction = onAction
            dialog.dismissCallback = { shown ->
                observerHolder?.let { activity.lifecycle.removeObserver(it) }
                observerHolder = null
                if (cont.isActive) {
                    cont.resume(shown)
                }
            }

            val observer = object : DefaultLifecycleObserver {
                // Resumes with false and then dismisses; the dismiss is wrapped because it can
                // throw once the activity is going away.
                override fun onDestroy(owner: LifecycleOwner) {
                    owner.lifecycle.removeObserver(this)
                    observerHolder = null
                    if (cont.isActive) {
                        cont.resume(false)
                    }
                    runCatching { dialog.dismiss() }
                }
            }
            observerHolder = observer
            activity.lifecycle.addObserver(observer)
            // Cancellation removes the observer and dismisses the dialog; its later dismiss
            // callback finds the coroutine inactive and does not resume it.
            cont.invokeOnCancellation {
                observerHolder?.let { activity.lifecycle.removeObserver(it) }
                runCatching { dialog.dismiss() }
            }

            runCatching {
                dialog.show(fragmentManager, "MinorModeHomeGuideDialog")
            }.onFailure {
                observerHolder?.let { activity.lifecycle.removeObserver(it) }
                observerHolder = null
                dialog.pendingAction = null
                dialog.dismissCallback = null
                if (cont.isActive) {
                    cont.resume(false)
                }
            }
        }
    }
}
