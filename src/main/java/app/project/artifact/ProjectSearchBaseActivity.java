/*
 * Runs Hilt injection for ProjectSearchActivity. A listener added in the constructor calls
 * inject() when the context becomes available. inject() lazily creates the
 * ActivityComponentManager, casts its component to this package's SearchActivityInjector and calls
 * injectProjectSearchActivity with this activity. onCreate then picks up the
 * SavedStateHandleHolder after super.onCreate, and onDestroy clears it.
 */
package app.project.artifact;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.GeneratedComponentHolder;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.theme.ThemedActivity;

import com.altavik.feature.project.ProjectSearchActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import app.hilt.internal.UnsafeCasts;

public abstract class ProjectSearchBaseActivity extends ThemedActivity implements GeneratedComponentManagerHolder {

  /**
   * Volatile because componentManager() reads it outside the lock; without it, another thread
   * could see a manager that is not yet fully built.
   */
  public volatile ActivityComponentManager componentHolder;
  public SavedStateHandleHolder lifecycleHolder;
  public final Object lock = new Object();
  public boolean injected = false;

  public ProjectSearchBaseActivity() {
    super();
    // Called from the constructor, so the listener is in place before the context is reported.
    registerInjector();
  }

  private void initComponent() {
    // With an application that is not a GeneratedComponentHolder, lifecycleHolder stays null, and
    // onDestroy's null check then skips clear().
    if (getApplication() instanceof GeneratedComponentHolder) {
      lifecycleHolder = componentManager().getSavedStateHandleHolder();
      // Extras are handed over only while the holder reports itself invalid; a valid holder keeps
      // what it has.
      if (lifecycleHolder.isInvalid()) {
        lifecycleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  private void registerInjector() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    if (componentHolder == null) {
      synchronized (lock) {
        if (componentHolder == null) {
          componentHolder = createComponentHolder();
        }
      }
    }
    return componentHolder;
  }

  public ActivityComponentManager createComponentHolder() {
    return new ActivityComponentManager(this);
  }

  public void inject() {
    if (!injected) {
      // The flag comes first, so a repeated listener call, or a call after a failed injection,
      // leaves the component untouched.
      injected = true;
      ((SearchActivityInjector) generatedComponent()).injectProjectSearchActivity((ProjectSearchActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (lifecycleHolder != null) {
      lifecycleHolder.clear();
    }
  }
}
