/*
 * Models a baseline as one of three states: accepted with a long offset, accepted without an
 * offset, or empty. Callers tell the states apart by their type. Two states are equal when they
 * share a class and, for the offset state, the same offset value.
 */
package landemex.history;

public interface BaselineState {
    /**
     * This is the only state that carries data. Equality compares offsets only, and hashCode uses
     * Long.hashCode so that equal offsets hash alike.
     */
    final class AcceptedWithOffset implements BaselineState {
        public final long afterOffset;

        public AcceptedWithOffset(long afterOffset) {
            this.afterOffset = afterOffset;
        }

        /**
         * Returns the primitive offset boxed as a Long, so 42 becomes Long 42.
         */
        public Long getAfterOffset() {
            return afterOffset;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AcceptedWithOffset)) {
                return false;
            }
            AcceptedWithOffset other = (AcceptedWithOffset) o;
            return afterOffset == other.afterOffset;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(afterOffset);
        }

        @Override
        public String toString() {
            return "AcceptedWithOffset(afterOffset=" + afterOffset + ")";
        }
    }

    final class AcceptedWithoutOffset implements BaselineState {
        /**
         * The constructor is not private, so equals accepts any instance of this class instead of
         * relying on identity. hashCode returns a fixed value to stay consistent with that.
         */
        public static final AcceptedWithoutOffset instance = new AcceptedWithoutOffset();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AcceptedWithoutOffset)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1213072396;
        }

        @Override
        public String toString() {
            return "AcceptedWithoutOffset";
        }
    }

    final class EmptyBaseline implements BaselineState {
        /**
         * Any two instances compare equal and share one fixed hash, as in the other offset-free
         * state.
         */
        public static final EmptyBaseline instance = new EmptyBaseline();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof EmptyBaseline)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1754596462;
        }

        @Override
        public String toString() {
            return "EmptyBaseline";
        }
    }
}
