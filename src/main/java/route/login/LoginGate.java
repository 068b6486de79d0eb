package route.login;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface LoginGate {
    boolean isLoggedIn();

    void refreshLoginState();

    void requireLogin(
            Activity activity,
            Function0<Unit> onLoggedIn,
            Function0<Unit> onDismiss);

    void requireLoginForRoute(
            Activity activity,
            String route,
            Function0<Unit> onLoggedIn,
            Function0<Unit> onDismiss);

    /**
     * Bridges for Kotlin default arguments; the int is the bitmask of omitted parameters.
     */
    abstract class DefaultImpls {
        // Default-argument bridge: bit 8 of the mask leaves onDismiss unset (null).
        public static void requireLoginForRouteDefaults(
                LoginGate gate,
                Activity activity,
                String route,
                Function0 onLoggedIn,
                Function0 onDismiss,
                int i,
                Object obj) {
            // A non-null trailing marker means a super call, which this bridge does not support.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requireLoginForRoute");
            }
            // Only onDismiss has a default here; activity, route and onLoggedIn pass through as
            // given.
            gate.requireLoginForRoute(activity, route, onLoggedIn, (i & 8) != 0 ? null : onDismiss);
        }
    }
}
