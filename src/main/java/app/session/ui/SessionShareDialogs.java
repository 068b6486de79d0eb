package app.session.ui;

import androidx.fragment.app.FragmentManager;

public interface SessionShareDialogs {
    void showSessionList(FragmentManager fragmentManager, ShareConfig sessionId);

    void showSessionSettings(FragmentManager fragmentManager, DirectUrlShareRequest sessionId);

    void showSessionDetail(FragmentManager fragmentManager, ArtifactShareRequest sessionId);

    void showSessionShare(FragmentManager fragmentManager, String str, String shareUrl, String sessionId);

    abstract class DefaultArgs {
        /**
         * Bit 4 of defaultsMask replaces shareUrl with "", and bit 8 replaces sessionId. For
         * example, mask 12 replaces both. Other bits are ignored.
         */
        public static void showSessionShare(SessionShareDialogs sessionShareDialogs, FragmentManager fragmentManager, String str, String shareUrl, String sessionId, int defaultsMask, Object obj) {
            // Any non-null obj always throws, before the defaults are applied.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showSessionShare");
            }
            if ((defaultsMask & 4) != 0) {
                shareUrl = "";
            }
            if ((defaultsMask & 8) != 0) {
                sessionId = "";
            }
            sessionShareDialogs.showSessionShare(fragmentManager, str, shareUrl, sessionId);
        }
    }
}
