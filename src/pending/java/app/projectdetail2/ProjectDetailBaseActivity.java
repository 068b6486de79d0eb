package app.projectdetail2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.w0_2;

import app.theme.ThemedActivity;

import com.altavik.feature.project_detail.chatv2.ProjectDetailActivity;

/**
 * Hilt base activity that owns the component manager and injects
 * {@link ProjectDetailActivity} once a context is available.
 */
public abstract class ProjectDetailBaseActivity extends ThemedActivity
    implements fw.c_2 {
  /** The lock for changing componentManager. */
  public final Object componentLock = new Object();

  /** The component manager in charge of generating the entry point holder. */
  public volatile dw.a_2 componentManager;

  @SuppressWarnings("NullAway.Init")
  public dw.g_2 activityComponent;

  public dw.a_2 createComponentManager() {
    return new dw.a_2(this);
  }

  @Override
  public final Object N() {
    return getComponentManager().N();
  }

  /**
   * Double-checked locking: the volatile field plus componentLock make createComponentManager run
   * at most once, even with concurrent callers.
   */
  public final dw.a_2 getComponentManager() {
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
   * Runs only when the application implements fw.b_2. Otherwise activityComponent stays null,
   * which onDestroy tolerates.
   */
  private void initComponent() {
    if (getApplication() instanceof fw.b_2) {
      activityComponent = getComponentManager().b();
      if (activityComponent.b()) {
        activityComponent.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  /**
   * The listener is registered during construction, so it is in place before onCreate.
   */
  public ProjectDetailBaseActivity() {
    super();
    registerActivityListener();
  }

  @Override
  public w0_2.c_2 getDefaultViewModelProviderFactory() {
    return cw.a_2.a(
      this, super.getDefaultViewModelProviderFactory());
  }

  public boolean injected = false;

  private void registerActivityListener() {
    K0(new e.b_2() {
      @Override
      public void a(Context context) {
        injectActivity();
      }
    });
  }

  /**
   * The flag is set before injection, so every later call returns at once, even if injection
   * throws. This method is not synchronized.
   */
  public void injectActivity() {
    if (injected) {
      return;
    }
    injected = true;
    // Throws ClassCastException if N() returns anything other than a
    // ProjectDetailActivityInjector.
    ProjectDetailActivityInjector activityInjector = ((ProjectDetailActivityInjector) N());
    ProjectDetailActivity activity = (ProjectDetailActivity) fw.e_2.a(this);
    activityInjector.injectActivity(activity);
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (activityComponent != null) {
      activityComponent.a();
    }
  }
}
