/*
 * Tests ShareTargetClassifier.classify, which takes a package name, an activity name and a flag
 * that allows Weibo, and returns a share target label.
 */
package app.artifact.download2

import org.junit.Assert.assertEquals
import org.junit.Test

class ShareTargetClassifierTest {
    @Test
    fun shareTargetIsNamedByPackageWithWeiboOnlyWhereAllowed() {
        // The messaging activity name alone gives "iMessage", even with an unrelated package.
        assertEquals("iMessage", ShareTargetClassifier.classify("com.acme", "com.acme.MessagingActivity", false))
        // Package matching ignores case: "com.Facebook.katana" still gives "facebook".
        assertEquals("facebook", ShareTargetClassifier.classify("com.Facebook.katana", null, false))
        assertEquals("x", ShareTargetClassifier.classify("com.x.android", null, false))
        // Weibo is named only when the flag is true. Otherwise it, like a null package, gives
        // "more".
        assertEquals("more", ShareTargetClassifier.classify("com.sina.weibo", null, false))
        assertEquals("weibo", ShareTargetClassifier.classify("com.sina.weibo", null, true))
        assertEquals("more", ShareTargetClassifier.classify(null, null, true))
    }
}
