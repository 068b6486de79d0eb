/*
 * Declares how skill screens are opened and read back: it builds intents for the file list or a
 * skill's detail and parses an activity result into a SkillMyDetailResult or SkillAction.
 */
package app.skill2;

import android.content.Context;
import android.content.Intent;

import com.cybetor.core.models.skill.SkillDetail;

public interface SkillNavigator {
    Intent createSkillIntent(Context ctx, SkillFileListOpenRequest request);

    Intent createMySkillDetailIntent(Context ctx, SkillDetail detail, boolean showTryButton, String requestKey, String from);

    SkillMyDetailResult parseTrySkillResult(int resultCode, Intent data);

    SkillAction parseResult(int resultCode, Intent data);

    // Fills in the default arguments selected by the bit mask before delegating.
    abstract class SkillNavigatorDefaults {
        /**
         * Mask bits 4, 8 and 16 replace showTryButton, requestKey and from with false, an empty
         * key and "unknown"; e.g. mask 24 keeps showTryButton and defaults the other two.
         */
        public static Intent createMySkillDetailIntent(SkillNavigator skillNavigator, Context context, SkillDetail skillDetail, boolean showTryButton, String requestKey, String from, int mask, Object obj) {
            // A non-null obj aborts the call before any default is applied.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createMySkillDetailIntent");
            }
            if ((mask & 4) != 0) {
                showTryButton = false;
            }
            if ((mask & 8) != 0) {
                requestKey = "";
            }
            if ((mask & 16) != 0) {
                from = "unknown";
            }
            return skillNavigator.createMySkillDetailIntent(context, skillDetail, showTryButton, requestKey, from);
        }
    }
}
