/*
 * Bound Android service that passes geofence intents to FenceActionHandler.Dispatcher and answers
 * those binds with a plain Binder, refusing all other binds.
 */
package cn.jpush.android.scenarios.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.jpush.android.ab.FenceActionHandler;
import cn.jpush.android.helper.Logger;

public class SmartFenceService extends Service {

    // Passes 0, 1 and 2 through unchanged; any other value maps to 0.
    public static int parseFenceState(int fenceStateStatus) {
        int state = 0;
        switch (fenceStateStatus) {
            case 0:
                state = 0;
                break;
            case 2:
                state = 2;
                break;
            case 1:
                state = 1;
                break;
        }
        return state;
    }

    /**
     * Binding succeeds only for the geofence action: a null intent or any other action returns
     * null, which refuses the bind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("SmartFenceService", "onBind:");
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        if ("com.huawei.hms.location.action.common.geofence".equals(action)) {
            // Dispatch runs inside onBind, before the empty Binder is returned to the caller.
            FenceActionHandler.Dispatcher.dispatch(getApplicationContext(), intent);
            return new Binder();
        }
        return null;
    }
}
