package widget

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText

/**
 * The field behind MinorModePinInputView's boxes, which receives the typed digits; the view
 * styles and sizes it itself.
 */
class PinEditText(context: Context) : AppCompatEditText(context)
