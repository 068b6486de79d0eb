package app.scorepoints;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.hilt.internal.GeneratedComponentHolder;
import app.hilt.internal.GeneratedComponentHolder2;
import app.hilt.internal.UnsafeCasts;

import com.altavik.feature.payment.scoredetail.ScoreDetailActivity;

import compat.CompatActivity;

import contextaware.ContextReadyListener;

import viewmodelfactory.ViewModelFactoryHelper;

import componentmanagers.ActivityComponentManager;
import componentmanagers.ComponentHolder;

/**
 * Lazily builds the component manager and sends a one-time callback once the context is ready.
 */
public abstract class ScoreDetailBaseActivity extends CompatActivity implements GeneratedComponentHolder2 {
    public volatile ActivityComponentManager lazyViewModelComponent;
    public final Object componentLock = new Object();
    public ComponentHolder viewModelHolder;
    public boolean detailOpened = false;

    public ScoreDetailBaseActivity() {
        // Registers the listener from the constructor, before any lifecycle callback can fire.
        registerLifecycleCallback();
    }

    private void registerLifecycleCallback() {
        addOnContextReadyListener(new ContextReadyListener() {
            @Override
            public void onContextReady(Context context) {
                onDetailOpened();
            }
        });
    }

    private void initViewModelComponent() {
        Application app = getApplication();
        // The holder is only created when the application provides generated components. Otherwise
        // it stays null.
        if (app instanceof GeneratedComponentHolder) {
            viewModelHolder = getViewModelComponent().getComponentHolder();
            // Creation extras are attached only when the holder asks for them.
            if (viewModelHolder.needsExtras()) {
                viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object generatedComponent() {
        return getViewModelComponent().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactoryHelper.wrapFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Super runs first so the default creation extras are available to initViewModelComponent.
        super.onCreate(savedInstanceState);
        initViewModelComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder may be null if the application provided no generated components.
        if (viewModelHolder != null) {
            viewModelHolder.release();
        }
    }

    /**
     * Double-checked locking. The field is volatile, so a fully built manager is published to
     * other threads.
     */
    public final ActivityComponentManager getViewModelComponent() {
        if (lazyViewModelComponent == null) {
            synchronized (componentLock) {
                if (lazyViewModelComponent == null) {
                    lazyViewModelComponent = createViewModelComponent();
                }
            }
        }
        return lazyViewModelComponent;
    }

    public ActivityComponentManager createViewModelComponent() {
        return new ActivityComponentManager(this);
    }

    public void onDetailOpened() {
        // Guards against repeat callbacks, so the listener runs at most once per instance.
        if (detailOpened) {
            return;
        }
        detailOpened = true;
        // The generated component must implement ScoreDetailListener, or this cast fails.
        ScoreDetailListener listener = (ScoreDetailListener) this.generatedComponent();
        // The cast only holds when the runtime class is a ScoreDetailActivity.
        listener.onScoreDetailShown((ScoreDetailActivity) UnsafeCasts.unsafeCast(this));
    }
}
