/*
 * Immutable value holding the accessory's total height, the part currently visible and the
 * matching alpha, as built by ProjectDetailBottomAccessoryCalculator. Equality, hashing and the
 * text form all cover all three fields.
 */
package app.projectdetail;

public final class ProjectDetailBottomAccessoryLayout {
    /**
     * This field has no getter; callers read it directly.
     */
    public final int accessoryHeight;
    public final int visibleHeight;
    public final float alpha;

    public ProjectDetailBottomAccessoryLayout(int accessoryHeight, int visibleHeight, float alpha) {
        this.accessoryHeight = accessoryHeight;
        this.visibleHeight = visibleHeight;
        this.alpha = alpha;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final int getVisibleHeight() {
        return this.visibleHeight;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProjectDetailBottomAccessoryLayout)) {
            return false;
        }
        ProjectDetailBottomAccessoryLayout layout = (ProjectDetailBottomAccessoryLayout) other;
        if (this.accessoryHeight != layout.accessoryHeight) {
            return false;
        }
        if (this.visibleHeight != layout.visibleHeight) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which keeps
        // equals consistent with Float.hashCode.
        return Float.compare(this.alpha, layout.alpha) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the fields in order with the usual multiplier of 31, so objects with equal
        // fields always get equal hashes.
        return (Integer.hashCode(this.accessoryHeight) * 31 + Integer.hashCode(this.visibleHeight)) * 31 + Float.hashCode(this.alpha);
    }

    @Override
    public String toString() {
        return "ProjectDetailBottomAccessoryLayout(accessoryHeight=" + this.accessoryHeight + ", visibleHeight=" + this.visibleHeight + ", alpha=" + this.alpha + ")";
    }

}
