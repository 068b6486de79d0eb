/*
 * Base activity that wires Hilt injection into an EmailLoginActivity. The constructor registers a
 * context-available listener that injects the activity. The component manager is created lazily on
 * first use. onCreate links a SavedStateHandleHolder when the application is a Hilt component
 * manager, and onDestroy clears that holder.
 */
package emaillogin;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.UnsafeCasts;

import com.altavik.feature.login.email.EmailLoginActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class EmailLoginBaseActivity extends AppCompatActivity
    implements GeneratedComponentManagerHolder {

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public SavedStateHandleHolder viewModelHandle;

  /**
   * Double-checked locking: the volatile field lets later calls skip the lock, and componentLock
   * stops two threads from each creating a manager.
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

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public boolean injected = false;

  public void injectActivity() {
    // The flag stops the component from injecting the same activity twice if the listener fires
    // again.
    if (!injected) {
      injected = true;
      ((EmailLoginActivityInjector) generatedComponent()).inject(UnsafeCasts.<EmailLoginActivity>unsafeCast(this));
    }
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof GeneratedComponentManager) {
      viewModelHandle = componentManager().getSavedStateHandleHolder();
      // An invalid holder has no extras yet, so it is given the default view-model creation
      // extras.
      if (viewModelHandle.isInvalid()) {
        viewModelHandle.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  public EmailLoginBaseActivity() {
    super();
    _init();
  }

  private void _init() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands super's factory to Hilt's activity factory, which wraps it for view-model creation.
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
    // The holder is set only in onCreate and only for Hilt applications, so it can still be null
    // here.
    if (viewModelHandle != null) {
      viewModelHandle.clear();
    }
  }
}
