/*
 * Hilt base for ProjectDetailSharedFeedDebugActivity. It lazily creates one
 * ActivityComponentManager, which componentManager, generatedComponent and injection all share. It
 * injects the activity once its context becomes available and routes view-model creation through
 * Hilt's factory. onCreate takes a SavedStateHandleHolder from that manager, and onDestroy clears
 * it.
 */
package app.projectdetail.sharefeed;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;
import app.hilt.internal.GeneratedComponentHolder;
import app.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import app.theme.ThemedActivity;
import com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedFeedDebugActivity;

public abstract class ShareFeedBaseActivity extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked null test in getComponentHolder sees a fully built manager
     * from any thread.
     */
    public volatile ActivityComponentManager componentHolder;
    public SavedStateHandleHolder debugComponent;
    public final Object componentLock = new Object();
    /**
     * Set before injecting, so a repeated context-available callback cannot inject the activity a
     * second time.
     */
    public boolean feedInjected = false;

    public ShareFeedBaseActivity() {
        // The constructor has no usable context yet, so injection waits for the context-available
        // callback.
        registerActivityListener();
    }

    /**
     * This only runs when the application implements GeneratedComponentHolder. Otherwise debugComponent stays null,
     * and onDestroy skips its cleanup.
     */
    private void initDebugComponent() {
        if (getApplication() instanceof GeneratedComponentHolder) {
            SavedStateHandleHolder holder = getComponentHolder().getSavedStateHandleHolder();
            this.debugComponent = holder;
            if (holder.isInvalid()) {
                this.debugComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    private void registerActivityListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectShareFeed();
            }
        });
    }

    public ActivityComponentManager createComponent() {
        return new ActivityComponentManager(this);
    }

    public void injectShareFeed() {
        // Injection requires the generated component to implement ShareFeedInjector and this
        // object to be a ProjectDetailSharedFeedDebugActivity; otherwise the casts throw
        // ClassCastException.
        if (!feedInjected) {
            feedInjected = true;
            ((ShareFeedInjector) generatedComponent()).injectActivity((ProjectDetailSharedFeedDebugActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        return getComponentHolder();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentHolder().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the inherited factory with Hilt's activity factory, so Hilt view models receive
        // their dependencies while other view models still use the inherited factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initDebugComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder componentHolder = this.debugComponent;
        if (componentHolder != null) {
            componentHolder.clear();
        }
    }

    public final ActivityComponentManager getComponentHolder() {
        // Checked once outside the lock and again inside it, so createComponent runs at most once
        // even when threads race on the first call.
        if (this.componentHolder == null) {
            synchronized (this.componentLock) {
                if (this.componentHolder == null) {
                    this.componentHolder = createComponent();
                }
            }
        }
        return this.componentHolder;
    }
}
