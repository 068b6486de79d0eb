/*
 * Shared singleton whose getChannelCode always returns the same fixed channel code.
 */
package app.channel2;

public final class ChannelConfig {

    public static final ChannelConfig instance = new ChannelConfig();

    public final String getChannelCode() {
        return "yyb";
    }

}
