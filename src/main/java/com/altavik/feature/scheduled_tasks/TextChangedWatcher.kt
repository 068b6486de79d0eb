package com.altavik.feature.scheduled_tasks

import android.text.Editable
import android.text.TextWatcher

/**
 * Forwards the text passed to [onTextChanged] to [callback], an empty string for null text;
 * the other two TextWatcher callbacks are no-ops.
 */
class TextChangedWatcher(
    private val callback: (String) -> Unit
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        // no-op
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs on every edit, before afterTextChanged; a null sequence becomes an empty string, so
        // the callback never receives null.
        callback(charSequence?.toString().orEmpty())
    }

    override fun afterTextChanged(editable: Editable?) {
        // no-op
    }
}
