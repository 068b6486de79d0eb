/*
 * Injects ProjectListActivity through the activity-level Hilt component. The constructor registers
 * a context-available listener that calls inject(). inject() builds the ActivityComponentManager
 * lazily, casts its component to ProjectListActivityInjector and passes this activity in, once.
 * After super.onCreate the activity takes the saved-state holder, and onDestroy clears it.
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

import com.altavik.feature.project.ProjectListActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import app.hilt.internal.UnsafeCasts;

public abstract class ProjectListBaseActivity extends ThemedActivity implements GeneratedComponentManagerHolder {

  /**
   * Volatile so the unlocked first check in componentManager() sees a manager fully built by
   * another thread.
   */
  public volatile ActivityComponentManager componentHolder;
  public SavedStateHandleHolder lifecycleHolder;
  public final Object lock = new Object();
  public boolean injected = false;

  public ProjectListBaseActivity() {
    super();
    // Registered in the constructor, so inject() runs as soon as the context is available, ahead
    // of any subclass code placed after super.onCreate.
    registerInjector();
  }

  private void initComponent() {
    // Skipped when the application is not a GeneratedComponentHolder. lifecycleHolder then stays
    // null, which is why onDestroy checks it before calling clear().
    if (getApplication() instanceof GeneratedComponentHolder) {
      lifecycleHolder = componentManager().getSavedStateHandleHolder();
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
        // The second check under the lock stops two threads that both saw null from creating two
        // managers.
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
      // The flag is set before the cast, so a repeated listener call, or one after a throwing
      // injection, does nothing.
      injected = true;
      ((ProjectListActivityInjector) generatedComponent()).injectProjectListActivity((ProjectListActivity) UnsafeCasts.unsafeCast(this));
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
