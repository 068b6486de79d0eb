/*
 * Checks text length against an inclusive cap; length counts UTF-16 chars, not code points.
 */
package app.projectdetail2

object TextLengthValidator {
    /**
     * 校验文本长度是否在限制内
     * 当前限制：400,000 字符
     * */
    fun isWithinLengthLimit(text: CharSequence): Boolean {
        return text.length <= 400_000
    }
}
