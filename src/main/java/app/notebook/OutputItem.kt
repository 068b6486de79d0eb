/*
 * Three code-cell output kinds. DisplayData may carry an image, a text fallback or a too-large
 * flag.
 */
package app.notebook

/**
 * ipynb code 输出项。
 */
sealed class OutputItem {
  data class Stream(val text: String) : OutputItem()
  data class Error(val text: String) : OutputItem()
  data class DisplayData(
    val imageBase64: String?,
    val textFallback: String?,
    val imageTooLarge: Boolean = false,
  ) : OutputItem()
}
