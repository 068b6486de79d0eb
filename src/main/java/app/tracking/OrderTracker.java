/*
 * Declares order and purchase tracking, plus getters and setters for tracking values. The Defaults
 * helpers reject a non-null trailing object, then forward to trackOrder or trackPurchase,
 * replacing each argument whose mask bit is set.
 */
package app.tracking;

/**
 * 事件与订单追踪。
 */
public interface OrderTracker {
    abstract class Defaults {
        /**
         * Mask bits: 2 sets amount to 0.0, 4 sets currency to "CNY", 8 sets productId to "", and
         * 16 sets source to "1"; orderId is always passed. Example: mask = 2 | 4 calls
         * trackOrder(orderId, 0.0, "CNY", productId, source).
         */
        public static void trackOrder(OrderTracker tracker, String orderId, double amount, String currency, String productId, String source, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackOrder");
            }
            tracker.trackOrder(orderId, (mask & 2) != 0 ? 0.0d : amount, (mask & 4) != 0 ? "CNY" : currency, (mask & 8) != 0 ? "" : productId, (mask & 16) != 0 ? "1" : source);
        }

        /**
         * Same scheme over five bits: 2 sets amount to 0.0, 4 sets currency to "CNY", and 8, 16
         * and 32 set productName, productId and channel each to "".
         */
        public static void trackPurchase(OrderTracker tracker, String orderId, double amount, String currency, String productName, String productId, String channel, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackPurchase");
            }
            tracker.trackPurchase(orderId, (mask & 2) != 0 ? 0.0d : amount, (mask & 4) != 0 ? "CNY" : currency, (mask & 8) != 0 ? "" : productName, (mask & 16) != 0 ? "" : productId, (mask & 32) != 0 ? "" : channel);
        }
    }

    String getCurrency();
    String getSessionId();
    String getTrackingId();

    void setChannel(String channel);

    void setUserName(String userName);

    void setUserProperty(String userId);

    void trackEvent(String orderId);

    void trackOrder(String orderId, double amount, String currency, String productName, String quantity);

    void trackPurchase(String orderId, double amount, String currency, String productName, String quantity, String productId);
}
