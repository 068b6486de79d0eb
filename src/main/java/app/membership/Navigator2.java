/*
 * Declares navigation calls for member pages, walls, URLs, external links and app launching, plus
 * awaitResult, which takes a FragmentActivity and a Continuation. The nested Defaults helpers take
 * extra flag bits and a trailing object. They throw if the object is non-null; otherwise they
 * replace each argument whose bit is set with a fixed default and forward the call.
 */
package app.membership;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.coroutines.Continuation;

/**
 * 导航与外链处理。
 */
public interface Navigator2 {
    abstract class Defaults {

        /**
         * Bit 4 of flags replaces sourceRoute with null; context and memberId are always
         * forwarded. Example: flags = 4 calls openMemberPage(context, memberId, null), while flags
         * = 0 forwards sourceRoute unchanged.
         */
        public static void openMemberPage(Navigator2 navigator2, Context context, String memberId, String sourceRoute, int flags, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openMemberPage");
            }
            navigator2.openMemberPage(context, memberId, (flags & 4) != 0 ? null : sourceRoute);
        }

        /**
         * Bits 8 to 256 default targetId to "", isPublic to false and the others to null.
         * fragmentManager, role and targetRoute are always passed. For flags = 8 | 256, only targetId
         * and isPublic change.
         */
        public static void openWall(Navigator2 navigator2, FragmentManager fragmentManager, MemberRole role, String targetRoute, String targetId, String sourceId, String targetRole, MembershipTier tier, String tag, boolean isPublic, int flags, Object obj)
        {
            // Checked first, so a non-null obj throws before navigator2 is called at all.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openWall");
            }
            navigator2.openWall(fragmentManager, role, targetRoute, (flags & 8) != 0 ? "" : targetId, (flags & 16) != 0 ? null : sourceId, (flags & 32) != 0 ? null : targetRole, (flags & 64) != 0 ? null : tier, (flags & 128) != 0 ? null : tag, (flags & 256) != 0 ? false : isPublic);
        }
    }
    Object awaitResult(FragmentActivity activity, Continuation cont);
    void openExternalLink(Context context, String link);
    void openMemberPage(Context context, String memberId, String sourceRoute);
    void openUrl(Context context, String url);
    boolean tryOpenApp(Activity activity, String reason, String source);

    /**
     * 打开 wall 页面。
     */
    void openWall(FragmentManager fragmentManager, MemberRole role, String targetRoute, String targetId, String sourceId, String targetRole, MembershipTier tier, String tag, boolean isPublic);
}
