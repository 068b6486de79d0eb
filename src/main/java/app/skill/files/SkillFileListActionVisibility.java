/*
 * Immutable value holding three visibility flags for the skill file list: the whole action area,
 * the try action and the gap. Equality, hash code and toString all use the three flags, so two
 * instances with the same flags are equal.
 */
package app.skill.files;

public final class SkillFileListActionVisibility {
    public final boolean actionsVisible;
    public final boolean gapVisible;
    public final boolean tryVisible;

    /**
     * Arguments come in the order actions, try, gap, which differs from the field declaration
     * order. Since all three are booleans, swapping try and gap compiles without error.
     */
    public SkillFileListActionVisibility(boolean actionsVisible, boolean tryVisible, boolean gapVisible) {
        this.actionsVisible = actionsVisible;
        this.tryVisible = tryVisible;
        this.gapVisible = gapVisible;
    }

    public final boolean getActionsVisible() {
        return this.actionsVisible;
    }

    public final boolean getTryVisible() {
        return this.tryVisible;
    }

    public final boolean getGapVisible() {
        return this.gapVisible;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // This is an instanceof check rather than a class comparison, but the class is final, so
        // only other SkillFileListActionVisibility instances can ever be equal.
        if (!(other instanceof SkillFileListActionVisibility)) {
            return false;
        }
        SkillFileListActionVisibility skillFileListActionVisibility = (SkillFileListActionVisibility) other;
        if (this.actionsVisible != skillFileListActionVisibility.actionsVisible) {
            return false;
        }
        if (this.tryVisible != skillFileListActionVisibility.tryVisible) {
            return false;
        }
        if (this.gapVisible != skillFileListActionVisibility.gapVisible) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This is a 31-based combination in constructor order. Example: with all three true, each
        // Boolean.hashCode is 1231, giving ((1231*31 + 1231)*31) + 1231 = 1,222,383.
        return (((Boolean.hashCode(this.actionsVisible) * 31) + Boolean.hashCode(this.tryVisible)) * 31) + Boolean.hashCode(this.gapVisible);
    }

    @Override
    public String toString() {
        return "SkillFileListActionVisibility(actionsVisible=" + this.actionsVisible + ", tryVisible=" + this.tryVisible + ", gapVisible=" + this.gapVisible + ")";
    }
}
