/*
 * Base activity that owns a lazily built ActivityComponentManager and exposes its component so a
 * ScoreDetailListener can receive the activity. The constructor registers a context-available
 * listener, and that listener notifies the component at most once per instance. onCreate attaches
 * saved-state handling when the Application is a GeneratedComponentManager, and onDestroy clears
 * it again. View models are created through a factory that wraps the default one with the
 * component's factory.
 */
package app.scorepoints;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.hilt.internal.UnsafeCasts;

import com.altavik.feature.payment.scoredetail.ScoreDetailActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class ScoreDetailBaseActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked read in componentManager sees a fully built manager;
     * componentLock guards its one-time creation.
     */
    public volatile ActivityComponentManager lazyViewModelComponent;
    public final Object componentLock = new Object();
    public SavedStateHandleHolder viewModelHolder;
    public boolean detailOpened = false;

    public ScoreDetailBaseActivity() {
        registerLifecycleCallback();
    }

    private void registerLifecycleCallback() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                onDetailOpened();
            }
        });
    }

    /**
     * Runs from onCreate, after super.onCreate; viewModelHolder stays null when the Application is
     * not a GeneratedComponentManager, which is why onDestroy checks for null.
     */
    private void initViewModelComponent() {
        Application app = getApplication();
        if (app instanceof GeneratedComponentManager) {
            viewModelHolder = componentManager().getSavedStateHandleHolder();
            if (viewModelHolder.isInvalid()) {
                viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModelHolder != null) {
            viewModelHolder.clear();
        }
    }

    /**
     * Double-checked locking: the first caller creates the manager under componentLock, and later
     * callers return the same instance without locking.
     */
    public final ActivityComponentManager componentManager() {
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

    /**
     * The detailOpened flag makes repeated context callbacks a no-op; the component must implement
     * ScoreDetailListener, or the cast throws ClassCastException.
     */
    public void onDetailOpened() {
        if (detailOpened) {
            return;
        }
        detailOpened = true;
        ScoreDetailListener listener = (ScoreDetailListener) this.generatedComponent();
        listener.onScoreDetailShown((ScoreDetailActivity) UnsafeCasts.unsafeCast(this));
    }
}
