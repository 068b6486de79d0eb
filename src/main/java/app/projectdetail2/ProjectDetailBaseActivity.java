/*
 * Lazily creates one ActivityComponentManager per activity and uses it for injection and for
 * view-model state. The constructor registers a context-available listener that calls
 * injectActivity. Guarded by the injected flag, that method casts the generated component to
 * ProjectDetailActivityInjector and hands it this activity. onCreate then fetches the
 * SavedStateHandleHolder from the same manager, and onDestroy clears it.
 */
package app.projectdetail2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.hilt.internal.GeneratedComponentHolder;
import app.hilt.internal.UnsafeCasts;
import app.theme.ThemedActivity;

import com.altavik.feature.project_detail.chatv2.ProjectDetailActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Hilt base activity that owns the component manager and injects
 * {@link ProjectDetailActivity} once a context is available.
 */
public abstract class ProjectDetailBaseActivity extends ThemedActivity
    implements GeneratedComponentManagerHolder {
  /** The lock for changing componentManager. */
  public final Object componentLock = new Object();

  /** The component manager in charge of generating the entry point holder. */
  public volatile ActivityComponentManager componentManager;

  /**
   * Only initComponent assigns this field, from onCreate. NullAway.Init is suppressed because the
   * constructor never sets it.
   */
  @SuppressWarnings("NullAway.Init")
  public SavedStateHandleHolder activityComponent;

  /**
   * componentManager() calls this at most once per activity, inside componentLock.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * This is double-checked locking. Because the field is volatile, the unlocked first read sees a
   * fully built manager. The second check inside the lock stops two threads from both creating a
   * manager.
   */
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Runs only when the application implements GeneratedComponentHolder. Otherwise activityComponent stays null,
   * which onDestroy tolerates.
   */
  private void initComponent() {
    if (getApplication() instanceof GeneratedComponentHolder) {
      activityComponent = componentManager().getSavedStateHandleHolder();
      if (activityComponent.isInvalid()) {
        activityComponent.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  public ProjectDetailBaseActivity() {
    super();
    // Registering in the constructor puts the listener in place before any context is attached.
    registerActivityListener();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is handed to Hilt's DefaultViewModelFactories, which builds the
    // factory returned here.
    return DefaultViewModelFactories.getActivityFactory(
      this, super.getDefaultViewModelProviderFactory());
  }

  public boolean injected = false;

  private void registerActivityListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  public void injectActivity() {
    // Later context callbacks return here, so injection happens once per instance.
    if (injected) {
      return;
    }
    // The flag is set before the cast and the injection, so an injection that throws is not
    // retried on a later call.
    injected = true;
    // Throws ClassCastException if generatedComponent() returns anything other than a
    // ProjectDetailActivityInjector.
    ProjectDetailActivityInjector activityInjector = ((ProjectDetailActivityInjector) generatedComponent());
    // The Java cast throws ClassCastException when this instance is not a ProjectDetailActivity.
    ProjectDetailActivity activity = (ProjectDetailActivity) UnsafeCasts.unsafeCast(this);
    activityInjector.injectActivity(activity);
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate. The default creation extras are stored only when the holder
    // reports isInvalid.
    initComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (activityComponent != null) {
      activityComponent.clear();
    }
  }
}
