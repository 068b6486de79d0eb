package app.timeline;

/**
 * Exposes a message together with its own identifier.
 */
public interface MessageHolder {

    ChatMessageType getMessage();

    String getId();
}
