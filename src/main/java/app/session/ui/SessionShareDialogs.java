/*
 * Declares four operations that open dialogs; each takes a FragmentManager plus a config, a
 * request or session identifiers. DefaultArgs fills omitted string arguments of showSessionShare
 * with empty strings and then forwards the call to the given implementation.
 */
package app.session.ui;

import androidx.fragment.app.FragmentManager;

public interface SessionShareDialogs {
    void showSessionList(FragmentManager fragmentManager, ShareConfig config);

    void showSessionSettings(FragmentManager fragmentManager, DirectUrlShareRequest request);

    void showSessionDetail(FragmentManager fragmentManager, ArtifactShareRequest request);

    void showSessionShare(FragmentManager fragmentManager, String sessionId, String skillId, String shareTitle);

    abstract class DefaultArgs {
        /**
         * Bit 4 of defaultsMask replaces skillId with "", and bit 8 replaces shareTitle. For
         * example, mask 12 replaces both. Other bits are ignored.
         */
        public static void showSessionShare(SessionShareDialogs sessionShareDialogs, FragmentManager fragmentManager, String sessionId, String skillId, String shareTitle, int defaultsMask, Object obj) {
            // A non-null obj marks a super call with default arguments, which is rejected before
            // the mask is read.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showSessionShare");
            }
            if ((defaultsMask & 4) != 0) {
                skillId = "";
            }
            if ((defaultsMask & 8) != 0) {
                shareTitle = "";
            }
            // sessionId is never defaulted and is passed on exactly as received.
            sessionShareDialogs.showSessionShare(fragmentManager, sessionId, skillId, shareTitle);
        }
    }
}
