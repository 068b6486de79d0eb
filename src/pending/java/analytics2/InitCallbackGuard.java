/*
 * Wraps an InitializationCallback so the delegate's completion call is forwarded at most once, and
 * any exception it throws is logged instead of propagating.
 */
package analytics2;

import engine.util.Logger;
import torlelia.InitializationCallback;

/**
 * 确保初始化回调仅被触发一次的包装类
 */
public class InitCallbackGuard implements InitializationCallback {
    public final InitializationCallback delegate;
    public volatile boolean initDone = false;

    public InitCallbackGuard(InitializationCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onInitializationCompleted(int statusCode) {
        // With a null delegate, initDone stays false and nothing is called.
        if (delegate != null && !initDone) {
            initDone = true;
            try {
                delegate.onInitializationCompleted(statusCode);
            } catch (Exception e) {
                Logger.error("Init", "Error in onInitializationCompleted", e);
            }
        }
    }
}
