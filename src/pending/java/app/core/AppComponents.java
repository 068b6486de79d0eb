package app.core;

import com.zallerio.lib.toolkit.App;

import app.bridge.SkillHostBridge;

import yx.c1_2;
import yx.m0_2;
import yx.n0_2;
import yx.t2_2;

public final class AppComponents {
    public static final AppComponents INSTANCE = new AppComponents();

    public static final m0_2 scope = n0_2.a(t2_2.b(null, 1, null).l0(c1_2.a()));

    public static final DeeplinkCoordinator repository = new DeeplinkCoordinator(DefaultPolicy.Companion.create(), RouterFeatureGate.INSTANCE, SystemClock2.INSTANCE, null, 8, null);

    public static final SkillHostBridge cache;

    public final SkillHostBridge getCache() {
        return cache;
    }

    static {
        // Static fields initialize in textual order, so scope and repository are set by here.
        // Moving them below this block would pass null.
        DeeplinkHandlerAdapter adapter = new DeeplinkHandlerAdapter(repository, null, 2, null);
        // Listening starts as soon as the class loads, so App.application must already be set.
        new PushDeeplinkRouter(App.application, adapter, scope, null, 8, null).startListening();
        cache = adapter;
    }
}
