/*
 * Immutable value made of lastPrependedCount, mutationSeq and feedItemsChanged. Equality and
 * hashing cover all three fields, so two mutations with the same sequence number but different
 * counts compare unequal. feedItemsChanged has no getter and is read through its public field.
 */
package app.projectdetail2;

import androidx.annotation.NonNull;

public final class ProjectDetailListMutation {

    public final int lastPrependedCount;
    public final long mutationSeq;
    public final boolean feedItemsChanged;

    public ProjectDetailListMutation(int lastPrependedCount, long mutationSeq, boolean feedItemsChanged) {
        this.lastPrependedCount = lastPrependedCount;
        this.mutationSeq = mutationSeq;
        this.feedItemsChanged = feedItemsChanged;
    }

    public final int getLastPrependedCount() {
        return this.lastPrependedCount;
    }

    public final long getMutationSeq() {
        return this.mutationSeq;
    }

    /**
     * Fields are compared in declaration order, and the first mismatch returns false. mutationSeq
     * is compared as a long, so no narrowing occurs.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProjectDetailListMutation)) {
            return false;
        }
        ProjectDetailListMutation that = (ProjectDetailListMutation) obj;
        if (!(this.lastPrependedCount == that.lastPrependedCount)) return false;
        if (!(this.mutationSeq == that.mutationSeq)) return false;
        if (!(this.feedItemsChanged == that.feedItemsChanged)) return false;
        return true;
    }

    /**
     * Folds the fields with a multiplier of 31. For count 2, seq 5 and changed true, the hash is
     * (2*31+5)*31+1231 = 3308. Integer overflow wraps silently.
     */
    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.lastPrependedCount);
        result = result * 31 + Long.hashCode(this.mutationSeq);
        result = result * 31 + Boolean.hashCode(this.feedItemsChanged);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "ProjectDetailListMutation(lastPrependedCount=" + this.lastPrependedCount + ", mutationSeq=" + this.mutationSeq + ", feedItemsChanged=" + this.feedItemsChanged + ")";
    }
}
