// Stand-in for the JiGuang SDK's JCollectionAuth (cn.jiguang, not served here): the data
// collection consent is accepted and kept nowhere, as no JiGuang SDK runs in this build.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
    }
}
