/*
 * Runtime error raised when a user cancels social platform sign-in.
 */
package app.factory

import social.SocialPlatform

class AuthCancelledException(
    platform: SocialPlatform
) : RuntimeException("${platform.label} auth cancelled")
