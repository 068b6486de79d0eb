package push.tokentype

/**
 * The push_type values sent with a saved push token.
 */
object PushTokenTypes {
    const val JPUSH = "jpush"
}
