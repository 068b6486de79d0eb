/*
 * An exception whose message states the key, the expected count and the actual count.
 */
package app.template3

data class ArgumentMismatch(
    val key: TemplateKey,
    val expectedCount: Int,
    val actualCount: Int,
) : IllegalArgumentException("$key expects $expectedCount arguments, got $actualCount")
