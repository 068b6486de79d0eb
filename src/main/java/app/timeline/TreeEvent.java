/*
 * Marker type for tree events, with three stateless singleton event classes. Each class treats
 * every instance of itself as equal, returns a fixed constant hash and prints a short name.
 * Comparisons therefore work even for instances other than INSTANCE. None of them carries data, so
 * the class alone identifies the event.
 */
package app.timeline;

public interface TreeEvent {

    public static final class MultiUseChildrenChangedEvent implements TreeEvent {
        public static final MultiUseChildrenChangedEvent INSTANCE = new MultiUseChildrenChangedEvent();

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // The instanceof test also rejects null. Once it passes, there are no fields to
            // compare.
            if (!(obj instanceof MultiUseChildrenChangedEvent)) {
                return false;
            }
            return true;
        }

        /**
         * A constant hash stays consistent with equals, because all instances of this class are
         * equal.
         */
        @Override
        public int hashCode() {
            return -967192516;
        }

        @Override
        public String toString() {
            return "MultiUseChildrenChanged";
        }
    }

    public static final class MultiUseTitleChangedEvent implements TreeEvent {
        public static final MultiUseTitleChangedEvent INSTANCE = new MultiUseTitleChangedEvent();

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MultiUseTitleChangedEvent)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1476004373;
        }

        @Override
        public String toString() {
            return "MultiUseTitleChanged";
        }
    }

    public static final class ExpandChangedEvent implements TreeEvent {
        public static final ExpandChangedEvent INSTANCE = new ExpandChangedEvent();

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ExpandChangedEvent)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 943362287;
        }

        @Override
        public String toString() {
            return "ExpandChanged";
        }
    }
}
