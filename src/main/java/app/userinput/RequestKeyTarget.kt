/*
 * One of two targets, Text or Other, for a request key.
 */
package app.userinput

enum class RequestKeyTarget {
    Other,
    Text,
}
