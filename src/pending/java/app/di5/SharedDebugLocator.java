package app.di5;

import com.altavik.feature.project_detail.chatv2.shared_debug.ShareFeedApi;

import gw.d_2;
import gw.e_2;

import m00.y_2;

public abstract class SharedDebugLocator implements e_2 {
    /**
     * The cast fails with ClassCastException unless the result is a ShareFeedApi.
     */
    public static ShareFeedApi resolve(y_2 client) {
        return (ShareFeedApi) d_2.c(ServiceModule.providers.createShareFeedApi(client));
    }
}
