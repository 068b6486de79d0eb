package payment;

/**
 * Describes the channel passed to ConsentManager.requestPermission by its type and name.
 */
public interface ChannelInfo {
    int getChannelType();

    String getChannelName();
}
