package com.altavik.feature.setting.minor

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import colors.Palette
import androidx.core.content.ContextCompat as ColorCompat
import app.settings2.DialogStyles
import widget.PinEditText

/**
 * Four PIN boxes drawn over a hidden EditText that holds the digits; the boxes only mirror its
 * text. State saving and autofill are off for the whole subtree.
 */
internal class MinorModePinInputView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    // Nearly invisible field that receives the typed digits.
    private val input: EditText = PinEditText(context)
    private val boxes = ArrayList<FrameLayout>(PIN_LENGTH)
    private val cursors = ArrayList<View>(PIN_LENGTH)
    private val underlines = ArrayList<View>(PIN_LENGTH)
    private var hasError = false
    /**
     * True only inside setText with notify = false, so that update neither clears the error nor
     * calls the listener.
     */
    private var silentUpdate = false
    private var textChangedListener: ((String) -> Unit)? = null

    init {
        isSaveEnabled = false
        importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        isClickable = true
        isFocusable = true
        setOnClickListener { focusInput() }

        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            isClickable = false
        }
        repeat(PIN_LENGTH) { index ->
            val box = FrameLayout(context).apply {
                background = createBoxBackground(false)
                val params = LinearLayout.LayoutParams(
                    dimenPx(DialogStyles.pinBoxSize),
                    dimenPx(DialogStyles.pinBoxSize),
                )
                if (index > 0) {
                    params.marginStart = dimenPx(DialogStyles.pinBoxSpacing)
                }
                layoutParams = params
            }
            val cursor = View(context).apply {
                background = createOvalDrawable(Palette.accent)
                visibility = View.GONE
                layoutParams = createCellLayoutParams(DialogStyles.pinDotSize)
            }
            val underline = View(context).apply {
                background = createCursorDrawable()
                visibility = View.GONE
                layoutParams = createCellLayoutParams(DialogStyles.pinCursorHeight).apply {
                    width = dimenPx(DialogStyles.pinCursorWidth)
                }
            }
            box.addView(cursor)
            box.addView(underline)
            boxes += box
            cursors += cursor
            underlines += underline
            row.addView(box)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, dimenPx(DialogStyles.pinBoxSize)))

        input.apply {
            isSaveEnabled = false
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
            background = null
            setTextColor(ColorCompat.getColor(context, Palette.transparent))
            isCursorVisible = false
            // Kept at 1x1 and near-zero alpha rather than GONE, because a GONE view cannot take
            // focus or keyboard input.
            alpha = 0.01f
            layoutParams = LayoutParams(1, 1).apply {
                gravity = Gravity.BOTTOM or Gravity.START
            }
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing clears the error state; a silent programmatic update keeps it shown.
                if (!silentUpdate) hasError = false
                updateBoxes(s?.toString().orEmpty())
                if (!silentUpdate) textChangedListener?.invoke(s?.toString().orEmpty())
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        // Uses the focus value from the callback so the highlight follows focus straight away.
        input.setOnFocusChangeListener { _, hasFocus -> updateBoxes(getText(), hasFocus) }
        addView(input)
        // Draws the empty state once so the boxes have their backgrounds before any input.
        updateBoxes("")
    }

    var onTextChanged: ((String) -> Unit)?
        get() = textChangedListener
        set(value) {
            textChangedListener = value
        }

    fun setText(value: String, notify: Boolean) {
        // EditText runs its TextWatcher synchronously inside setText, so resetting the flag on the
        // next line covers exactly this update.
        silentUpdate = !notify
        // Input over four digits is cut, e.g. "123456" becomes "1234"; the LengthFilter enforces
        // the same limit.
        input.setText(value.take(PIN_LENGTH))
        silentUpdate = false
        // Caret goes to the end so the next digit is appended.
        input.setSelection(input.length())
    }

    fun clearText(notify: Boolean) {
        setText("", notify)
    }

    fun getText(): String = input.text?.toString().orEmpty()

    fun focusInput() {
        input.requestFocus()
        // Posted so the keyboard request runs after the focus request has been handled.
        input.post { showKeyboard() }
    }

    fun setError(error: Boolean) {
        hasError = error
        updateBoxes(getText())
    }

    /**
     * Box i shows a dot when i < length. Only the next empty box (index == length) gets the
     * underline and focus stroke, and only while focused and not full. For "12" focused: dots in
     * boxes 0 and 1, underline in box 2. For "1234": no underline.
     */
    private fun updateBoxes(value: String, focused: Boolean = input.hasFocus()) {
        boxes.forEachIndexed { index, box ->
            cursors[index].visibility = if (index < value.length) View.VISIBLE else View.GONE
            underlines[index].visibility =
                if (focused && value.length < PIN_LENGTH && index == value.length) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            box.background = createBoxBackground(
                focused = focused && value.length < PIN_LENGTH && index == value.length,
                error = hasError,
            )
        }
    }

    /**
     * The error stroke takes precedence over the focus stroke and applies to every box.
     */
    private fun createBoxBackground(focused: Boolean, error: Boolean = false): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dimenPx(DialogStyles.pinBoxCornerRadius).toFloat()
            setColor(ColorCompat.getColor(context, Palette.pinBoxFill))
            when {
                error -> setStroke(
                    dimenPx(DialogStyles.pinErrorStrokeWidth),
                    ColorCompat.getColor(context, Palette.error),
                )
                focused -> setStroke(
                    dimenPx(DialogStyles.pinFocusedStrokeWidth),
                    ColorCompat.getColor(context, Palette.focused),
                )
                else -> setStroke(0, ColorCompat.getColor(context, Palette.transparent))
            }
        }

    private fun createCursorDrawable(): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dimenPx(DialogStyles.pinCursorWidth).toFloat() / 2
            setColor(ColorCompat.getColor(context, Palette.pinCursor))
        }

    private fun createOvalDrawable(@ColorRes colorRes: Int): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ColorCompat.getColor(context, colorRes))
        }

    /**
     * Width is always the dot size; the underline overrides it after creation.
     */
    private fun createCellLayoutParams(@DimenRes heightRes: Int): LayoutParams =
        LayoutParams(
            dimenPx(DialogStyles.pinDotSize),
            dimenPx(heightRes),
            Gravity.CENTER,
        )

    private fun showKeyboard() {
        val imm = context.getSystemService(InputMethodManager::class.java)
        imm?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun dimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

    companion object {
        private const val PIN_LENGTH = 4
    }
}
