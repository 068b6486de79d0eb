/*
 * Ties the knowledge activity to its dependency component: a context-available callback registered
 * in the constructor injects members once, and the first caller of getComponentManager creates the
 * manager under a lock. That manager supplies the component used for injection and the saved-state
 * holder that onCreate attaches and onDestroy clears; view models come from a factory wrapped
 * around the default one.
 */
package app.tracking3;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import app.hilt.internal.UnsafeCasts;
import app.theme.ThemedActivity;

import com.altavik.feature.knowledge.KnowledgeStandaloneActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base of the knowledge activity; injects it once its context is available.
 */

public abstract class ComponentBaseActivity extends ThemedActivity
    implements GeneratedComponentManager<Object> {

  /**
   * Stays null unless onCreate runs with an Application that implements GeneratedComponentManager,
   * so onDestroy checks it before clearing.
   */
  public SavedStateHandleHolder componentInjector;

  /** Set once this activity has been injected. */
  public boolean injected = false;

  public final Object lock = new Object();

  public volatile ActivityComponentManager componentManager;

  public ComponentBaseActivity() {
    registerInjectionListener();
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final void injectIfNeeded() {
    Application application = getApplication();
    // Only an application that is itself a component manager gets the holder; an invalid holder is
    // given the default view-model creation extras.
    if (application instanceof GeneratedComponentManager) {
      componentInjector = getComponentManager().getSavedStateHandleHolder();
      if (componentInjector.isInvalid()) {
        componentInjector.setExtras(getDefaultViewModelCreationExtras());
      }
    }

  }

  public void injectActivity() {
    // The flag is set before injecting, so repeat callbacks, or one re-entered during injection,
    // skip it.
    if (!injected) {
      injected = true;
      // Throws ClassCastException if the component does not implement ActivityInjector; the cast
      // below likewise requires this object to be a KnowledgeStandaloneActivity.
      ActivityInjector injector = (ActivityInjector) generatedComponent();
      KnowledgeStandaloneActivity activity =
          (KnowledgeStandaloneActivity) UnsafeCasts.unsafeCast(this);
      injector.injectKnowledgeActivity(activity);
    }
  }

  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking: the volatile read skips the lock once set, and the second check
    // stops two racing threads from each creating a manager.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Returns the generated component. */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (componentInjector != null) {
      componentInjector.clear();
    }
  }

  public final void registerInjectionListener() {
    // Registered from the constructor so the callback exists before any context is attached.
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        });
  }
}
