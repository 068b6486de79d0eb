/*
 * Makes the fragment injectable through Hilt. On attach it wraps the host context once, then
 * injects the fragment into the component held by a lazily built FragmentComponentManager.
 * getContext, the layout inflater and the default view model factory all go through that manager.
 * The Activity overload of onAttach rejects re-attachment to a different activity.
 */
package com.altavik.shared.artifact;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.artifact.ArtifactFragmentInjector;

import com.zallerio.lib.arch.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

public abstract class Hilt_ArtifactFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
   public ContextWrapper componentContext;
   /**
    * Read from Hilt's FragmentGetContextFix flag when the wrapper is built. When true, getContext
    * keeps returning the wrapper even after the base context is null.
    */
   public boolean contextReady;
   /**
    * Volatile, so the unlocked first check in componentManager only sees a fully built manager.
    */
   public volatile FragmentComponentManager componentManager;
   public final Object componentLock = new Object();
   public boolean injected = false;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.ensureContext();
      this.injectOnce();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      boolean sameActivity;
      // A first attach has no wrapper yet and passes. A later attach passes only when the
      // wrapper's activity is the one now attaching.
      if (componentContext != null && FragmentComponentManager.findActivity(componentContext) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureContext();
      this.injectOnce();
   }

   private void ensureContext() {
      if (componentContext == null) {
         componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Double-checked locking on componentLock means one manager per instance, even when threads
    * race here.
    */
   public final FragmentComponentManager componentManager() {
      if (componentManager == null) {
         synchronized (componentLock) {
            if (componentManager == null) {
               componentManager = createComponentManager();
            }
         }
      }

      return componentManager;
   }

   public FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   public void injectOnce() {
      if (!injected) {
         // Set before injecting, so a second onAttach call, or a throw from inject, never leads to
         // a second injection.
         injected = true;
         ((ArtifactFragmentInjector)generatedComponent()).inject((ArtifactFragment)UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // With a null base context and a false flag, as before attach, this returns null. Otherwise
      // it builds the wrapper if needed and returns it.
      if (super.getContext() == null && !contextReady) {
         return null;
      } else {
         this.ensureContext();
         return componentContext;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      // Cloning the inflater into a component wrapper makes views inflated through it see this
      // fragment's wrapper rather than the plain host context.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }
}
