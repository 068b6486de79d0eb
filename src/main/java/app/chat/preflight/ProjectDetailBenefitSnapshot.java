/*
 * An immutable value that pairs a loaded flag with a credit count. Equality, hashing and the text
 * form all use both fields, so two snapshots with the same flag and count are interchangeable in
 * comparisons and as map keys.
 */
package app.chat.preflight;

public final class ProjectDetailBenefitSnapshot {
    public final long credits;

    public final boolean loaded;

    public ProjectDetailBenefitSnapshot(boolean loaded, long credits) {
        this.loaded = loaded;
        this.credits = credits;
    }

    public final long getCredits() {
        return this.credits;
    }

    public final boolean getLoaded() {
        return this.loaded;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProjectDetailBenefitSnapshot)) {
            return false;
        }
        ProjectDetailBenefitSnapshot that = (ProjectDetailBenefitSnapshot) other;
        if (this.loaded != that.loaded) {
            return false;
        }
        return this.credits == that.credits;
    }

    @Override
    public int hashCode() {
        // The flag's hash is multiplied by 31 and the count's hash is added; for example,
        // loaded=false with credits=5 gives 1237*31 + 5 = 38352.
        return (Boolean.hashCode(this.loaded) * 31) + Long.hashCode(this.credits);
    }

    @Override
    public String toString() {
        return "ProjectDetailBenefitSnapshot(loaded=" + this.loaded + ", credits=" + this.credits + ')';
    }
}
