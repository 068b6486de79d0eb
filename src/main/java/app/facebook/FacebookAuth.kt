package app.facebook

/**
 * Facebook sign-in, served through TheRouter where the Facebook SDK is present. Sign-out calls
 * logout so the SDK forgets the user too.
 */
interface FacebookAuth {
    fun logout()
}
