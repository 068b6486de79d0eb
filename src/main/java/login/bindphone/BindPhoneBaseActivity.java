/*
 * Base activity that connects BindPhoneActivity to Hilt's generated activity component. The
 * constructor registers a context-available listener that calls inject. inject casts the component
 * to BindPhoneActivityInjector and injects this instance once, guarded by the injected flag. The
 * component manager is created lazily under a lock. It is shared by generatedComponent, by the
 * saved-state setup in onCreate and by the injection call. onDestroy clears the saved-state holder
 * obtained in onCreate.
 */
package login.bindphone;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.login.cn.bindphone.BindPhoneActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.UnsafeCasts;

public abstract class BindPhoneBaseActivity extends androidx.appcompat.app.AppCompatActivity implements GeneratedComponentManagerHolder {

  /**
   * Volatile so that the double-checked read in componentManager sees a fully built manager
   * without taking the lock.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public SavedStateHandleHolder componentHolder;

  /**
   * Set to true before injecting, so any later call to inject does nothing.
   */
  public boolean injected = false;

  public BindPhoneBaseActivity() {
    super();
    registerInjector();
  }

  private void registerInjector() {
    // The listener fires during ComponentActivity's onCreate, so fields are injected before any
    // subclass code that follows the super.onCreate call.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory with Hilt's activity factory so that Hilt-managed view models
    // receive their dependencies.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when the Application is not a GeneratedComponentManager, because injectIfNeeded then
    // never assigns the holder.
    if (componentHolder != null) {
      componentHolder.clear();
    }
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof GeneratedComponentManager) {
      componentHolder = componentManager().getSavedStateHandleHolder();
      // An invalid holder has no creation extras yet, so it is filled from this activity's default
      // ViewModel creation extras.
      if (componentHolder.isInvalid()) {
        componentHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the second check under componentLock ensures that only one manager
    // is ever created, even with concurrent first calls.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public void inject() {
    // The casts throw ClassCastException if the generated component does not implement
    // BindPhoneActivityInjector or if this object is not a BindPhoneActivity.
    if (!injected) {
      injected = true;
      ((BindPhoneActivityInjector) generatedComponent())
        .inject((BindPhoneActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
