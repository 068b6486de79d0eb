/*
 * Styles the chat input's reference button in one of two looks and returns true only for the close
 * look. The close look applies on the project-detail screen while stop is enabled and send is not.
 * Otherwise the normal look applies, and its background follows whether attachment analysis status
 * is shown. Both branches set the background, icon, tint, padding and content description, so a
 * reused button keeps nothing from the other look.
 */
package app.chat.input

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import app.theme.R as ThemeR

internal object ReferenceButtonStyler {

    fun apply(
        button: ImageButton,
        state: AltavikInputState,
        showAttachmentAnalysisStatus: Boolean,
    ): Boolean {
        val closeMode = isProjectDetailState(
            state.copy(showAttachmentAnalysisStatus = showAttachmentAnalysisStatus)
        )

        // In close mode the button stays usable even when analysis status is hidden.
        button.isEnabled = showAttachmentAnalysisStatus || closeMode
        button.isClickable = showAttachmentAnalysisStatus || closeMode

        if (closeMode) {
            val resources = button.resources
            // Centres the icon in the button. For example, a 40px button with a 24px icon gets 8px
            // of padding on every side.
            val padding = (resources.getDimensionPixelSize(R.dimen.button_size) -
                resources.getDimensionPixelSize(R.dimen.icon_size)) / 2
            button.setBackgroundResource(R.drawable.active_background)
            button.setImageResource(R.drawable.active_icon)
            button.imageTintList = ColorStateList.valueOf(getIconTint(button.context))
            button.setPadding(padding, padding, padding, padding)
            button.contentDescription = button.context.getString(R.string.reference_button_description)
            return true
        }

        val padding = button.resources.getDimensionPixelSize(R.dimen.button_padding)
        button.setBackgroundResource(
            if (showAttachmentAnalysisStatus) {
                R.drawable.enabled_background
            } else {
                R.drawable.disabled_background
            }
        )
        button.imageTintList = ContextCompat.getColorStateList(button.context, R.color.reference_button_tint)
        button.setPadding(padding, padding, padding, padding)
        button.contentDescription = null
        button.setImageResource(R.drawable.disabled_icon)
        return false
    }

    /**
     * All three conditions must hold, and the flags in state are read as given.
     */
    fun isProjectDetailState(state: AltavikInputState): Boolean {
        return state.visualMode == ScreenType.PROJECT_DETAIL &&
            state.stopEnabled &&
            !state.sendEnabled
    }

    /**
     * Picks the dark tint only when the configuration reports night mode as on; undefined night
     * mode counts as day.
     */
    private fun getIconTint(context: Context): Int {
        val isDarkMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        return ContextCompat.getColor(
            context,
            if (isDarkMode) ThemeR.color.dark_icon_tint else ThemeR.color.default_icon_tint,
        )
    }
}
