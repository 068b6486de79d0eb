/*
 * Delivers BindPhoneFragment to an injector taken from a component when the fragment attaches.
 * initContext wraps the host context once, and inject asks getComponentManager for the component,
 * whose manager is created lazily under componentManagerLock. getContext, the inflater clone and
 * the default view model factory then work from this component-aware context.
 */
package com.altavik.feature.login.cn.bindphone;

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

import login.bindphone.BindPhoneFragmentInjector;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

/** Hilt-generated base class for {@link BindPhoneFragment}. */
public abstract class Hilt_BindPhoneFragment extends Fragment
    implements GeneratedComponentManager<Object> {

  /**
   * Built on the first attach and kept; a later attach with another activity fails the onAttach
   * check and does not replace it.
   */
  public ContextWrapper componentContext;

  // Whether Hilt's fragment getContext() fix is disabled
  public boolean hasHiltContext;

  /**
   * Volatile so the unlocked read in getComponentManager sees a manager only after it is fully
   * assigned.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Guards the single injection, because both attach overloads call inject.
   */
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
    // The first check avoids locking once the manager exists; the second check under the lock
    // keeps concurrent callers from each creating one.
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
    // With no host context and the flag false, null is returned; with the flag true, the cached
    // wrapper is returned even after detach.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Recorded only with the first wrapper, so it reflects the first host context.
      hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public void inject() {
    if (!injected) {
      injected = true;
      // The cast throws ClassCastException at attach time if the component does not implement
      // BindPhoneFragmentInjector.
      BindPhoneFragmentInjector injector = ((BindPhoneFragmentInjector) generatedComponent());
      injector.inject(UnsafeCasts.<BindPhoneFragment>unsafeCast(this));
    }
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

}
