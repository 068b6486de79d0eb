/*
 * Shows a draggable bottom sheet asking the user to confirm replacing a skill. show opens the
 * sheet and keeps the returned fragment in a reference shared with the button handlers.
 * configureSheet sets the title and content, and createContentView wires cancel to dismiss the
 * sheet and confirm to dismiss it and then run the caller's callback.
 */
package app.skill

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import app.bottomsheet.SkyBottomSheet
import app.bottomsheet.SkyBottomSheetConfig
import app.bottomsheet.SkyBottomSheetLayout
import app.common.R
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import kotlin.jvm.internal.Ref

internal object SkillReplaceSheet {

    fun show(fragmentManager: FragmentManager, ctx: Context, skillKey: String, onConfirmReplace: () -> Unit) {
        val title = ctx.getString(R.string.upload_skill_replace_title)
        // Receives the shown sheet so the content buttons can dismiss it
        val sheetRef = Ref.ObjectRef<SkyBottomSheetDialogFragment?>()

        // The buttons read sheetRef only when clicked, so the fragment assigned here is normally
        // present by then; if the element is still null, the ?. call skips the dismissal.
        sheetRef.element = SkyBottomSheet.show(
            fragmentManager,
            "UploadSkillReplaceSheet",
        ) { configureSheet(title, sheetRef, onConfirmReplace, this) }
    }

    private fun configureSheet(
        title: String,
        sheetRef: Ref.ObjectRef<SkyBottomSheetDialogFragment?>,
        onConfirmReplace: () -> Unit,
        config: SkyBottomSheetConfig,
    ) {
        config.title = title
        config.draggable = true
        config.setContent { ctx, layout -> createContentView(sheetRef, onConfirmReplace, ctx, layout) }
    }

    private fun createContentView(
        sheetRef: Ref.ObjectRef<SkyBottomSheetDialogFragment?>,
        onConfirmReplace: () -> Unit,
        sheetCtx: Context,
        layout: SkyBottomSheetLayout,
    ): View {
        val contentView = LayoutInflater.from(sheetCtx)
            .inflate(R.layout.upload_skill_replace_sheet, null, false)

        // requireViewById throws if either button id is missing from the inflated layout.
        contentView.requireViewById<View>(R.id.btn_cancel)
            .setOnClickListener { v -> dismissSheet(sheetRef, v) }

        contentView.requireViewById<View>(R.id.btn_confirm)
            .setOnClickListener { v -> confirmReplace(sheetRef, onConfirmReplace, v) }

        return contentView
    }

    private fun dismissSheet(sheetRef: Ref.ObjectRef<SkyBottomSheetDialogFragment?>, v: View) {
        sheetRef.element?.dismiss()
    }

    private fun confirmReplace(
        sheetRef: Ref.ObjectRef<SkyBottomSheetDialogFragment?>,
        onConfirmReplace: () -> Unit,
        v: View,
    ) {
        // Dismissal happens before the callback, and the callback still runs when no fragment was
        // stored.
        sheetRef.element?.dismiss()
        onConfirmReplace()
    }
}
