/*
 * Declares a session clear and setters for a screen name and a user id.
 */
package app.tracking;

/**
 * 会话与用户信息。
 */
public interface EventSink {
    void clearSession();

    void setScreenName(String name);

    void setUserId(String userId);
}
