package projectcommon

import android.view.MotionEvent
import android.view.inputmethod.EditorInfo

/** Event checks the products screen uses on its list touches and search field. */
object InputEventChecks {
    /** A finger going down or moving counts as touching the list. */
    fun isTouchAction(actionMasked: Int): Boolean =
        actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_MOVE

    /** The keyboard's search, done or go key ends the search input. */
    fun isImeEnter(actionId: Int): Boolean =
        actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
            actionId == EditorInfo.IME_ACTION_GO
}
