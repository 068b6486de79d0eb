package app.evvaren;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemedActivity;
import com.altavik.feature.evvaren.EvvaRenConfigActivity;

/**
 * Base for the config screen. Injection is triggered from the listener registered in the
 * constructor, and a flag keeps it to once per instance.
 */
public abstract class ConfigActivityBase extends ThemedActivity implements fw.c_2 {
  public volatile dw.a_2 cachedComponentManager;

  public final Object componentLock = new Object();

  public dw.g_2 lifecycleHandle;

  public boolean injected = false;

  public ConfigActivityBase() {
    super();
    registerInjector();
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof fw.b_2) {
      lifecycleHandle = componentManager().b();
      if (lifecycleHandle.b()) {
        lifecycleHandle.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  private void registerInjector() {
    // Register a context-available listener that injects the Activity
    this.K0(new e.b_2() {
      @Override
      public void a(Context context) {
        injectActivity();
      }
    });
  }

  public dw.a_2 createComponentManager() {
    return new dw.a_2(this);
  }

  /**
   * Injects the Activity
   */
  public void injectActivity() {
    // Setting the flag before injecting makes any later call a no-op, even if the listener fires
    // again.
    if (!injected) {
      injected = true;
      ((ConfigActivityInjector)N()).injectConfigActivity(((EvvaRenConfigActivity)fw.e_2.a(this)));
    }
  }

  @Override
  public final Object N() {
    return componentManager().N();
  }

  /**
   * Double-checked locking: the volatile field makes the unlocked read safe, and the lock keeps
   * createComponentManager to a single call.
   */
  public final dw.a_2 componentManager() {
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
    ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
    return cw.a_2.a(this, factory);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when the application is not an fw.b_2, because only injectIfNeeded assigns it.
    if (lifecycleHandle != null) {
      lifecycleHandle.a();
    }
  }
}
