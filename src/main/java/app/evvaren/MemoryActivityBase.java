/*
 * A Hilt base class for EvvaRenMemoryActivity: it injects the activity once and ties a saved-state
 * holder to the activity's lifetime. The constructor registers a listener that calls
 * injectActivity when a context becomes available. A single lazily built ActivityComponentManager
 * serves injection, generatedComponent and the saved-state holder. onCreate prepares that holder,
 * onDestroy clears it, and ViewModel creation goes through Hilt's activity factory.
 */
package app.evvaren;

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
import com.altavik.feature.evvaren.EvvaRenMemoryActivity;

public abstract class MemoryActivityBase extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Assigned once under componentLock. It is volatile so that a thread that sees it as non-null
   * also sees a fully built manager.
   */
  public volatile ActivityComponentManager cachedComponentManager;

  public final Object componentLock = new Object();

  public SavedStateHandleHolder lifecycleHandle;

  /**
   * Set before the injector call, so any later context-available callback sees true and skips
   * injection.
   */
  public boolean injected = false;

  public MemoryActivityBase() {
    super();
    registerInjector();
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof GeneratedComponentHolder) {
      lifecycleHandle = componentManager().getSavedStateHandleHolder();
      // An invalid holder receives the activity's default ViewModel creation extras; a valid
      // holder is left unchanged.
      if (lifecycleHandle.isInvalid()) {
        lifecycleHandle.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  private void registerInjector() {
    // Register a context-available listener that injects the Activity
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Injects the Activity
   */
  public void injectActivity() {
    if (!injected) {
      injected = true;
      ((MemoryActivityInjector)generatedComponent()).injectMemoryActivity(((EvvaRenMemoryActivity)UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the outer test avoids locking once the manager exists, and the inner
    // test stops two racing threads from each building a manager.
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed to Hilt's activity factory as its delegate, not replaced.
    ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
    return DefaultViewModelFactories.getActivityFactory(this, factory);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when the application is not a GeneratedComponentHolder, because only injectIfNeeded assigns it.
    if (lifecycleHandle != null) {
      lifecycleHandle.clear();
    }
  }
}
