/*
 * Builds the app-wide deeplink wiring once, when the class loads: a coroutine scope, a
 * DeeplinkCoordinator, and a DeeplinkHandlerAdapter that serves as the shared SkillHostBridge.
 * Loading the class also starts push deeplink listening with a main-looper Handler.
 */
package app.core;

import com.zallerio.lib.toolkit.App;

import app.bridge.SkillHostBridge;

import android.os.Handler;
import android.os.Looper;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class AppComponents {
    public static final AppComponents INSTANCE = new AppComponents();

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));

    public static final DeeplinkCoordinator repository = new DeeplinkCoordinator(UriRouter.Factory.createDefault(), RouterFeatureGate.INSTANCE, ElapsedRealtimeClock.INSTANCE, DeeplinkDebugReporter.INSTANCE);

    public static final SkillHostBridge cache;

    public final SkillHostBridge getCache() {
        return cache;
    }

    static {
        DeeplinkHandlerAdapter adapter = new DeeplinkHandlerAdapter(repository, DeeplinkDebugRegistry.INSTANCE::getEvents);
        new PushDeeplinkRouter(App.app, adapter, scope, new Handler(Looper.getMainLooper())).startListening();
        // Assigned after listening has started, so cache is set by the time class initialization
        // finishes.
        cache = adapter;
    }
}
