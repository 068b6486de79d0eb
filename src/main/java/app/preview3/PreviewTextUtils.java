package app.preview3;

public abstract class PreviewTextUtils {
  public static final String truncate(String text, int maxLength) {
    // Same arguments and result as escapeAndTruncate.
    return escapeAndTruncate(text, maxLength);
  }

  /**
   * Replaces line breaks with visible `\n` and `\r` markers (null counts as
   * empty) and truncates the result to [maxLength].
   */
  public static final String escapeAndTruncate(String text, int maxLength) {
    // Escaping happens before truncation, so each line break uses two characters of maxLength.
    return kotlin.text.StringsKt.take(kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(text == null ? "" : text, "\n", "\\n", false), "\r", "\\r", false),
        maxLength);
  }
}
