/*
 * Derives the skill file list's action flags from three conditions, and the gap flag always equals
 * the try flag.
 */
package app.skill.files;

public abstract class SkillFileListVisibilityKt {
    public static final SkillFileListActionVisibility createActionVisibility(boolean rowsVisible, boolean hasOpenTarget, boolean needsLoginTrial) {
        boolean actionsVisible = rowsVisible && !needsLoginTrial;
        boolean tryVisible = false;
        if (actionsVisible && hasOpenTarget) {
            tryVisible = true;
        }
        // Example: with rows visible, an open target present and no login trial, the result is
        // (true, true, true). With a login trial, all three flags are false.
        return new SkillFileListActionVisibility(actionsVisible, tryVisible, tryVisible);
    }
}
