/*
 * Defines an event type with one variant, NetworkErrorToast, a stateless object shared through
 * INSTANCE. Equality depends on class alone, so any two instances compare equal and return the
 * same fixed hash.
 */
package com.altavik.feature.project.products;

public interface NetworkErrorEvent {

    public static final class NetworkErrorToast implements com.altavik.feature.project.products.NetworkErrorEvent {

        public static final com.altavik.feature.project.products.NetworkErrorEvent.NetworkErrorToast INSTANCE = new com.altavik.feature.project.products.NetworkErrorEvent.NetworkErrorToast();

        @java.lang.Override()
        public boolean equals(@org.jetbrains.annotations.Nullable java.lang.Object other) {
            if (this == other) {
                return true;
            }
            // The class has no fields, so any other NetworkErrorToast counts as equal. Null and
            // other types fail this instanceof test.
            if (!(other instanceof com.altavik.feature.project.products.NetworkErrorEvent.NetworkErrorToast)) {
                return false;
            }
            return true;
        }

        @java.lang.Override()
        public int hashCode() {
            return 57054576;
        }

        @org.jetbrains.annotations.NotNull()
        @java.lang.Override()
        public java.lang.String toString() {
            return "NetworkErrorToast";
        }
    }
}
