/*
 * A horizontal row that turns typed text into removable email chips. Text in the trailing EditText
 * is parsed into addresses when the user presses Done, types a delimiter, clears focus, or when
 * emailsText is read. Committed addresses live in the emails list. refreshViews rebuilds the whole
 * row from that list: an optional label, one chip per address, then the input. Tapping a chip
 * removes its address and rebuilds the row, while setText replaces the list outright.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.fenvetra.tiangong.R
import app.projectdetail.mcp.ProjectDetailTextFormatter
import theme.ColorRes

internal class ProjectDetailMcpEmailChipInputView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {
    /**
     * Ordered addresses that back the chips. commitPendingText skips addresses already present,
     * but setText adds whatever extractEmails returns without that check.
     */
    private val emails = mutableListOf<String>()
    private var label: CharSequence? = null
    /**
     * The input is created once and re-added on every rebuild, so its text, hint and listeners
     * survive refreshViews.
     */
    private val input: EditText = EditText(context).apply {
        setBackground(null)
        includeFontPadding = false
        imeOptions = EditorInfo.IME_ACTION_DONE
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        minWidth = resources.getDimensionPixelSize(R.dimen.project_mcp_email_input_min_width)
        setSingleLine(true)
        setTextColor(ContextCompat.getColor(context, ColorRes.inputText))
        setHintTextColor(ContextCompat.getColor(context, ColorRes.inputText))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.project_mcp_chip_input_text_size))
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commitPendingText()
                true
            } else {
                false
            }
        }
        addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A typed separator turns the pending text into chips.
                    if (s?.any { it in DELIMITERS } == true) {
                        commitPendingText()
                    }
                }

                override fun afterTextChanged(s: Editable?) = Unit
            },
        )
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(
            0,
            resources.getDimensionPixelSize(R.dimen.project_mcp_chip_input_vertical_padding),
            0,
            resources.getDimensionPixelSize(R.dimen.project_mcp_chip_input_vertical_padding),
        )
        minimumHeight = resources.getDimensionPixelSize(R.dimen.project_mcp_chip_input_min_height)
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled row is drawn at 56% opacity.
        alpha = if (enabled) 1f else 0.56f
        input.isEnabled = enabled
        children.forEach { child -> child.isEnabled = enabled }
    }

    /**
     * Committing first means that leaving the field turns a valid typed address into a chip
     * instead of leaving it as loose text.
     */
    override fun clearFocus() {
        commitPendingText()
        super.clearFocus()
    }

    val emailsText: String get() {
        commitPendingText()
        return emails.joinToString(", ")
    }

    /**
     * Unlike emailsText, this does not commit. It asks isEmailAddress about the whole pending
     * string.
     */
    fun hasPendingValidEmail(): Boolean {
        val pending = input.text?.toString().orEmpty()
        return pending.isNotBlank() && ProjectDetailTextFormatter.isEmailAddress(pending)
    }

    fun setLabel(value: CharSequence?) {
        // A blank label becomes null, so refreshViews adds no empty label view.
        label = value?.takeIf { it.isNotBlank() }
        refreshViews()
    }

    fun setHint(value: CharSequence) {
        input.hint = value
    }

    /**
     * Replaces all chips with the addresses found in value and discards any pending typed text.
     */
    fun setText(value: String) {
        emails.clear()
        emails += ProjectDetailTextFormatter.extractEmails(value)
        input.setText("")
        refreshViews()
    }

    private fun commitPendingText() {
        val recipients = ProjectDetailTextFormatter.extractEmails(input.text?.toString().orEmpty())
        if (recipients.isEmpty()) return
        recipients.forEach { email ->
            if (email !in emails) {
                emails += email
            }
        }
        input.setText("")
        refreshViews()
    }

    private fun refreshViews() {
        // Focus is read before removeAllViews detaches the input. It is requested again afterwards
        // so typing can continue after a chip is added or removed.
        val inputHadFocus = input.hasFocus()
        removeAllViews()
        label?.let { labelValue ->
            addView(
                createLabelView(labelValue),
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginEnd = resources.getDimensionPixelSize(R.dimen.project_mcp_chip_label_margin_end)
                },
            )
        }
        emails.forEach { email ->
            addView(
                createChipView(email),
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    resources.getDimensionPixelSize(R.dimen.project_mcp_chip_height),
                ).apply {
                    marginEnd = resources.getDimensionPixelSize(R.dimen.project_mcp_chip_margin_end)
                },
            )
        }
        // Weight 1 with zero width lets the input take the space left after the label and chips.
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        if (inputHadFocus) {
            input.requestFocus()
        }
    }

    private fun createChipView(email: String): TextView {
        return TextView(context).apply {
            background = ContextCompat.getDrawable(context, R.drawable.project_mcp_email_chip_background)
            gravity = Gravity.CENTER
            includeFontPadding = false
            maxLines = 1
            // The two spaces and the multiplication sign mark the chip as removable. The whole
            // chip, not just the sign, handles the click.
            text = "$email  \u00D7"
            setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            setTextColor(ContextCompat.getColor(context, ColorRes.accent))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.project_mcp_chip_text_size))
            setPadding(
                resources.getDimensionPixelSize(R.dimen.project_mcp_chip_horizontal_padding),
                0,
                resources.getDimensionPixelSize(R.dimen.project_mcp_chip_horizontal_padding),
                0,
            )
            setOnClickListener {
                // Removes the first entry equal to the captured address, then rebuilds the row
                // without that chip.
                emails.remove(email)
                refreshViews()
            }
        }
    }

    private fun createLabelView(value: CharSequence): TextView {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            includeFontPadding = false
            maxLines = 1
            text = value
            setTextColor(ContextCompat.getColor(context, ColorRes.labelText))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.project_mcp_chip_input_text_size))
        }
    }

    private companion object {
        /**
         * Separators are space, comma, semicolon, newline and tab, plus the full-width comma and
         * semicolon.
         */
        val DELIMITERS = setOf(' ', ',', '\uFF0C', ';', '\uFF1B', '\n', '\t')
    }
}
