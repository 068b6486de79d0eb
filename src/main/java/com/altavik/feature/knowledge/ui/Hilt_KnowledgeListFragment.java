/*
 * Supplies KnowledgeListFragment with dependencies by passing it to a binder obtained from a
 * component during attach. The flow is onAttach, then initContext, which wraps the host context
 * once, then inject, which reads the component from a manager created on first use under
 * componentManagerLock. getContext returns the cached wrapper, or null once detached unless the
 * stored flag is set. Layout inflation and view model creation are routed through the same
 * component-aware wrappers.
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
import app.knowledge3.KnowledgeListBinder;

/** Hilt-generated base class for {@link KnowledgeListFragment}. */
public abstract class Hilt_KnowledgeListFragment extends Fragment implements GeneratedComponentManager<Object> {

  public ContextWrapper componentContext;

  // Whether Hilt's fragment getContext() fix is disabled
  public boolean hasHiltContext;

  /**
   * Read without the lock first and assigned under the lock; volatile makes the assignment visible
   * to that first read.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Flipped before the binder call, so the fragment is bound at most once per instance, even
   * across reattaches.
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
    // A fragment kept across a host change and attached to another activity fails here, since the
    // wrapper from the first attach is never rebuilt by initContext.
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
    // With no host context and the flag false there is nothing to wrap, so null is returned rather
    // than building a wrapper from null.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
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
      // The component has to implement this binder type, or the cast throws ClassCastException
      // during attach.
      KnowledgeListBinder binder = ((KnowledgeListBinder) generatedComponent());
      binder.bindListFragment(UnsafeCasts.<KnowledgeListFragment>unsafeCast(this));
    }
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
