/*
 * An exception whose message reports the given key's template as malformed.
 */
package app.template3

data class MalformedTemplate(val key: TemplateKey) : IllegalArgumentException("$key has a malformed template")
