/*
 * Four FenceOutcome values, each a stateless singleton exposed as INSTANCE. Callers tell them
 * apart with instanceof or equals. Every instance of a given class equals any other instance of it
 * and hashes to one fixed constant, so an instance made outside INSTANCE still behaves the same in
 * maps and sets.
 */
package app.dramevo;

public interface FenceOutcome {
    final class AlreadyDeleted implements FenceOutcome {
        /**
         * This is the shared instance, but the default constructor stays available, and equals
         * treats any new instance as the same value.
         */
        public static final AlreadyDeleted INSTANCE = new AlreadyDeleted();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // instanceof is false for null, so equals(null) returns false.
            if (!(o instanceof AlreadyDeleted)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // This fixed value ignores fields and matches equals, because all AlreadyDeleted
            // instances are equal and so hash alike.
            return 76308970;
        }

        @Override
        public String toString() {
            return "AlreadyDeleted";
        }
    }

    final class FenceInstalled implements FenceOutcome {
        public static final FenceInstalled INSTANCE = new FenceInstalled();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FenceInstalled)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 641919890;
        }

        @Override
        public String toString() {
            return "FenceInstalled";
        }
    }

    final class InvalidTarget implements FenceOutcome {
        public static final InvalidTarget INSTANCE = new InvalidTarget();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof InvalidTarget)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1817014273;
        }

        @Override
        public String toString() {
            return "InvalidTarget";
        }
    }

    final class RemoteFailure implements FenceOutcome {
        public static final RemoteFailure INSTANCE = new RemoteFailure();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof RemoteFailure)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1219892229;
        }

        @Override
        public String toString() {
            // Same pattern as the other outcomes: equal to any RemoteFailure, with a constant hash
            // and the bare name as text.
            return "RemoteFailure";
        }
    }
}
