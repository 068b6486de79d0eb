/*
 * Makes ids key-safe by trimming and replacing other characters with "_", so "a.b" becomes "a_b".
 */
package app.cache3

fun String.sanitizeId(): String {
  return trim().replace(Regex("[^A-Za-z0-9_-]"), "_")
}
