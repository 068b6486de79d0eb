/*
 * Caps input at maxLength Unicode code points rather than UTF-16 chars, trimming pasted or typed
 * text to fit.
 */
package app.avatar

import android.text.InputFilter
import android.text.Spanned

/**
 * 最大输入长度过滤器，超出部分按码点截断
 */
class MaxLengthInputFilter(private val maxLength: Int) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val destLen = CodePointUtils.codePointLength(dest.toString())
        val removingLen =
            CodePointUtils.codePointLength(dest.subSequence(dstart, dend).toString())
        // Room left after the replaced range is removed; e.g. maxLength 5, dest 4 code points,
        // replacing 1 leaves 2.
        val allowedLen = maxLength - (destLen - removingLen)
        if (allowedLen <= 0) return ""

        val incoming = source.subSequence(start, end).toString()
        val incomingLen = CodePointUtils.codePointLength(incoming)
        // Returning null keeps the source as is, while "" above rejects it.
        if (incomingLen <= allowedLen) return null

        var index = 0
        var remaining = allowedLen
        // Advances by whole code points, so a surrogate pair is never split.
        while (index < incoming.length && remaining > 0) {
            val cp = incoming.codePointAt(index)
            val charCount = Character.charCount(cp)
            index += charCount
            remaining -= 1
        }
        return incoming.substring(0, index)
    }

}
