/*
 * Hands KnowledgeSearchPageFragment to a binder taken from a component, exactly once, when it
 * attaches. initContext wraps the first host context and keeps it, and inject then reads the
 * component through a manager created lazily under a lock. getContext, the inflater clone and the
 * default view model factory all build on this setup.
 */
package com.altavik.feature.knowledge.ui;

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
import app.knowledge3.KnowledgeSearchPageBinder;

/** Hilt-generated base class for {@link KnowledgeSearchPageFragment}. */
public abstract class Hilt_KnowledgeSearchPageFragment extends Fragment
    implements GeneratedComponentManager<Object> {

  public ContextWrapper componentContext;

  // Whether Hilt's fragment getContext() fix is disabled
  public boolean hasHiltContext;

  /**
   * Volatile for the double-checked creation in getComponentManager.
   */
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
    // Compares the activity behind the existing wrapper with the new host; on a first attach
    // componentContext is still null, so the check passes.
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
    // Double-checked locking: skips the lock once the manager exists, and rechecks inside the lock
    // so only one manager is created.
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
    // The flag is recorded in initContext; when it is true, the cached wrapper is still returned
    // after super.getContext() becomes null.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  private void initContext() {
    if (componentContext == null) {
      // Only runs while componentContext is null, so a later attach keeps the first wrapper.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this clone get a context wrapped for this fragment.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public void inject() {
    // Prevents a second bind when both onAttach overloads run for one attach.
    if (!injected) {
      injected = true;
      KnowledgeSearchPageBinder binder = ((KnowledgeSearchPageBinder) generatedComponent());
      binder.bindSearchPage(UnsafeCasts.<KnowledgeSearchPageFragment>unsafeCast(this));
    }
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
