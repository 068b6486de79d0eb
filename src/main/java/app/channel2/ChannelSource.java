package app.channel2;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * 给一个能获取渠道字段的类
 */
public abstract class ChannelSource implements Provider {

    /**
     * Passes the fixed channel code through checkNotNullFromProvides.
     */
    public static String getChannel() {
        return Preconditions.checkNotNullFromProvides(ChannelConfig.instance.getChannelCode());
    }

}
