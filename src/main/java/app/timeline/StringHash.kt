/*
 * Folds each character code into a Long with multiplier 31, letting overflow wrap.
 */
package app.timeline

/**
 * 轻量 64 位字符串指纹。
 */
internal fun String.hashString(): Long {
  var h = 1125899906842597L
  for (c in this) {
    h = 31L * h + c.code
  }
  return h
}
