/*
 * Shows at most one full-screen, transparent, non-cancellable loading dialog at a time, and closes
 * it on request. show builds the dialog over the given activity and records it only once it has
 * actually appeared. dismiss closes whatever that record still points to and then clears it. The
 * record is a weak reference, so a dialog that has been garbage-collected reads as absent, and a
 * later show can then build a new one.
 */
package app.ui.loading

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import app.landemex.LogRegistry
import java.lang.ref.WeakReference
import res.LayoutRes
import ui.systembar.WindowLayoutHelper

object LoadingDialogManager {
    /**
     * Set only after a successful show; cleared by dismiss or by a failed show.
     */
    private var dialogRef: WeakReference<Dialog?>? = null

    @JvmStatic
    fun show(activity: Activity) {
        // A finishing or destroyed activity has no usable window, so nothing is shown.
        if (activity.isFinishing || activity.isDestroyed) return
        // A dialog that is still showing blocks a second one; a dismissed or collected dialog does
        // not.
        if (dialogRef?.get()?.isShowing == true) return

        val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Neither back press nor outside taps close it, so only dismiss does.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(LayoutInflater.from(activity).inflate(LayoutRes.loadingDialog, null, false))

        val window = dialog.window
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A dim amount of 0 leaves the screen behind the dialog undarkened.
            setDimAmount(0f)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // On API 30 and above, content is laid out behind the system bars, which are made
            // transparent just below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                setDecorFitsSystemWindows(false)
            }
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val attributes = this.attributes
                WindowLayoutHelper.applyCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS)
                this.attributes = attributes
            }
        }
        try {
            dialog.show()
            // Recorded only after show returns, so a failed show leaves no stale reference behind.
            dialogRef = WeakReference(dialog)
        } catch (e: WindowManager.BadTokenException) {
            dialogRef = null
            // Warnings are written only when logging is enabled or forced and at least one logger
            // is registered.
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                for (logger in LogRegistry.loggers()) {
                    logger.w("SkyLoading", "skip showing loading because activity window token is invalid", e)
                }
            }
        } catch (e: IllegalArgumentException) {
            dialogRef = null
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                for (logger in LogRegistry.loggers()) {
                    logger.w("SkyLoading", "skip showing loading because dialog window is no longer attachable", e)
                }
            }
        }
    }

    @JvmStatic
    fun dismiss() {
        // Does nothing if no dialog is recorded or it has been collected. Otherwise the record is
        // cleared even when the dialog was not showing or when dismiss threw.
        dialogRef?.get()?.let {
            if (it.isShowing) runCatching { it.dismiss() }
            dialogRef = null
        }
    }
}
