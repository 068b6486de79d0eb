/*
 * Gives KnowledgeDownloadDialog, a bottom sheet dialog fragment, its dependencies from a component
 * during attach. Both onAttach overloads build a wrapped host context once and then call inject,
 * which gets the component from a manager created on first use. getContext hands out that wrapper,
 * and the inflater and view model factory are built on the same component-aware setup.
 */
package com.altavik.feature.knowledge.ui.download;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;
import knowledge.download.DialogInjector;

public abstract class Hilt_KnowledgeDownloadDialog extends SkyBottomSheetDialogFragment implements GeneratedComponentManager<Object> {
  /**
   * Set once from the first host context by initContext, then reused by getContext and checked in
   * onAttach.
   */
  public ContextWrapper componentContext;

  // Whether Hilt's fragment getContext() fix is disabled
  public boolean hasHiltContext;

  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Set to true before the injector runs, so the dialog is injected at most once per instance.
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
    // Fails when the dialog is attached again to an activity other than the one behind the wrapper
    // already built.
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
    // Double-checked locking: only the first caller that finds no manager under the lock creates
    // it.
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
    // Returns null for a detached dialog unless the stored flag is true, in which case the cached
    // wrapper is returned.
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
    // The clone's context is wrapped for this dialog, so inflated views see the same component
    // setup as getContext.
    return inflater.cloneInContext(
            FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public void inject() {
    if (!injected) {
      injected = true;
      // The component must implement DialogInjector, or the cast throws ClassCastException on
      // attach.
      DialogInjector injector = ((DialogInjector) generatedComponent());
      injector.inject(UnsafeCasts.<KnowledgeDownloadDialog>unsafeCast(this));
    }
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory serves as the fallback.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

}
