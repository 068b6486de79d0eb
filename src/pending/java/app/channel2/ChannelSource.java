package app.channel2;

import gw.d_2;
import gw.e_2;

/**
 * 给一个能获取渠道字段的类
 */
public abstract class ChannelSource implements e_2 {

    /**
     * Passes the fixed channel code through d_2.c and casts the result to String.
     */
    public static String getChannel() {
        return (String) d_2.c(ChannelConfig.instance.getChannelCode());
    }

}
