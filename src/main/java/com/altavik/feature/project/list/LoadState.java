/*
 * Four marker states of a list load, each a class with no fields that is reached through its
 * INSTANCE. Equality is by type, so any two objects of one class are equal and objects of
 * different classes never are. Each hashCode is a fixed constant, which keeps it consistent with
 * that equality, and toString gives a short label.
 */
package com.altavik.feature.project.list;

public interface LoadState {

    final class IdleState implements LoadState {
        /**
         * Shared instance; because equals checks only the type, code may compare with equals or
         * with ==.
         */
        public static final LoadState.IdleState INSTANCE = new LoadState.IdleState();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Any other IdleState is equal as well, since there are no fields to compare.
            if (!(o instanceof LoadState.IdleState)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A fixed value that is the same for every instance, matching equals.
            return 383500777;
        }

        @Override
        public String toString() {
            return "Idle";
        }
    }

    final class LoadingState implements LoadState {
        public static final LoadState.LoadingState INSTANCE = new LoadState.LoadingState();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // A null argument fails this instanceof check, so equals(null) is false.
            if (!(o instanceof LoadState.LoadingState)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Constant per class, so equal LoadingState objects share one hash.
            return -1068979449;
        }

        @Override
        public String toString() {
            return "Loading";
        }
    }

    final class EndState implements LoadState {
        public static final LoadState.EndState INSTANCE = new LoadState.EndState();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Rejects the other states, so EndState never equals IdleState, LoadingState or
            // HiddenState.
            if (!(o instanceof LoadState.EndState)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Fixed per class, as equals requires.
            return -1650200538;
        }

        @Override
        public String toString() {
            return "End";
        }
    }

    final class HiddenState implements LoadState {
        /**
         * Shared instance of the last of the four states.
         */
        public static final LoadState.HiddenState INSTANCE = new LoadState.HiddenState();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LoadState.HiddenState)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Same value for every HiddenState, matching type-based equality.
            return -847188353;
        }

        @Override
        public String toString() {
            // Label used when the state is printed or logged.
            return "Hidden";
        }
    }

}
