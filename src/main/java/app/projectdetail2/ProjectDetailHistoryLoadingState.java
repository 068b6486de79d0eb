/*
 * Immutable value holding one visible flag; its equality, hash and text are derived from that flag
 * alone.
 */
package app.projectdetail2;

import androidx.annotation.NonNull;

public final class ProjectDetailHistoryLoadingState {

    public final boolean visible;

    public ProjectDetailHistoryLoadingState(boolean visible) {
        this.visible = visible;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    /**
     * Two instances are equal exactly when their visible flags match. Because the class is final,
     * an instanceof test is enough to rule out other types.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProjectDetailHistoryLoadingState)) {
            return false;
        }
        ProjectDetailHistoryLoadingState that = (ProjectDetailHistoryLoadingState) obj;
        if (!(this.visible == that.visible)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.visible);
    }

    @NonNull
    @Override
    public String toString() {
        return "ProjectDetailHistoryLoadingState(visible=" + this.visible + ")";
    }
}
