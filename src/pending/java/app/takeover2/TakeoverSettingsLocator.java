package app.takeover2;

import com.altavik.feature.setting.takeover.AccountApi;

import gw.d_2;
import gw.e_2;

import m00.y_2;

public abstract class TakeoverSettingsLocator implements e_2 {
    /**
     * Returns the takeover settings AccountApi, not the login type.
     */
    public static AccountApi resolve(y_2 client) {
        return (AccountApi) d_2.c(TakeoverServiceFactory.instance.createTakeoverService(client));
    }
}
