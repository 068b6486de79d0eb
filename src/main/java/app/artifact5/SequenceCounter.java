/*
 * Issues increasing long tokens and remembers the latest one, so a caller holding a token can
 * check whether it is still the newest.
 */
package app.artifact5;

public final class SequenceCounter {
    public Long current;
    public long value;

    public final long next() {
        long next = this.value + 1;
        this.value = next;
        this.current = Long.valueOf(next);
        return next;
    }

    /**
     * Clears only current; value keeps counting. After reset, isCurrent returns false for every
     * token until next() is called again, and the next token does not repeat an earlier one.
     */
    public final void reset() {
        this.current = null;
    }

    public final boolean isCurrent(long value) {
        Long l = this.current;
        return l != null && l.longValue() == value;
    }
}
