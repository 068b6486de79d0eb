/*
 * Lets HomeInputFragment get its dependencies from a component when it attaches. Attaching wraps
 * the host context once, and inject then fetches the component through a manager that is created
 * lazily under a lock. The same wrapped context is returned by getContext and sits under the
 * layout inflater. View model lookups go through a factory built from this fragment with the
 * framework default as fallback.
 */
package com.altavik.feature.home_input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;
import app.home.input.HomeInputListener;

/** Hilt-generated base class for {@link HomeInputFragment}. */
public abstract class Hilt_HomeInputFragment extends Fragment
    implements GeneratedComponentManager<Object> {

  /**
   * Created from the first host context and kept, so later getContext calls return this same
   * wrapper.
   */
  public ContextWrapper componentContext;

  // Whether Hilt's fragment getContext() fix is disabled
  public boolean hasHiltContext;

  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @CallSuper
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @CallSuper
  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }

  @NonNull
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @NonNull
  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the unlocked read covers the common case, and the second read under
    // the lock stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @NonNull
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Nullable
  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Runs only together with the first wrapper creation, so the flag reflects the first host
      // context.
      hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone is built on a context wrapped for this fragment, so inflated views use the
    // component setup and not the bare host context.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public void inject() {
    // Guards against double delivery when both attach overloads run for the same attach.
    if (!injected) {
      injected = true;
      HomeInputListener listener = ((HomeInputListener) generatedComponent());
      listener.onHomeInputFragment(UnsafeCasts.<HomeInputFragment>unsafeCast(this));
    }
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is the fallback.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
