/*
 * Maps a share target's package and activity names to a channel label, with "more" for anything
 * unmatched.
 */
package app.artifact.download2

import java.util.Locale

internal object ShareTargetClassifier {
    fun classify(packageName: String?, activityName: String?, allowWeibo: Boolean): String {
        val normalizedPackage = packageName.orEmpty().lowercase(Locale.US)
        val normalizedActivity = activityName.orEmpty().lowercase(Locale.US)
        val raw = "$normalizedPackage/$normalizedActivity"
        // Rules are tried in order and only the first check reads the activity, so package
        // "com.facebook.orca" with activity "MessagingActivity" is labelled "iMessage".
        return when {
            "messaging" in raw || normalizedPackage == "com.android.mms" -> "iMessage"
            "facebook" in normalizedPackage -> "facebook"
            "twitter" in normalizedPackage || normalizedPackage == "com.x.android" -> "x"
            allowWeibo && ("weibo" in normalizedPackage || normalizedPackage == "com.sina.weibo") -> "weibo"
            else -> "more"
        }
    }
}
