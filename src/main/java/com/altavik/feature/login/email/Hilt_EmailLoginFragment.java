/*
 * Injects this fragment the first time it attaches. Each onAttach overload first wraps the host
 * context and then calls injectOnce, which passes the fragment to the component's inject method
 * exactly once. That component comes from a FragmentComponentManager created lazily under
 * componentLock. getContext, onGetLayoutInflater and the default ViewModel factory all use Hilt
 * wrappers, so dependencies reach views and ViewModels.
 */
package com.altavik.feature.login.email;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

import emaillogin.EmailLoginFragmentInjector;

public abstract class Hilt_EmailLoginFragment extends Fragment implements GeneratedComponentManager<Object> {
   /**
    * Volatile, so the double-checked locking in getComponentManager publishes the manager safely.
    */
   public volatile FragmentComponentManager componentManager;
   public final Object componentLock = new Object();
   public boolean injected = false;
   /**
    * Set by the first ensureContext and never replaced after that; a second attach has to come
    * from the same activity.
    */
   public ContextWrapper componentContext;
   public boolean baseContextOnly;

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   public FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   public final FragmentComponentManager getComponentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            if (this.componentManager == null) {
               // The inner null check means a thread that loses the race to the lock reuses the
               // manager already built.
               this.componentManager = this.createComponentManager();
            }
         }
      }

      return this.componentManager;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.ensureContext();
      // The context wrapper has to exist before injection. The injected flag absorbs the second
      // call when the framework runs both overloads.
      this.injectOnce();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Throws IllegalStateException if this fragment, already wrapped once, is attached to a
      // different activity.
      Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureContext();
      this.injectOnce();
   }

   private void ensureContext() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.baseContextOnly = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public void injectOnce() {
      if (!this.injected) {
         // The flag is raised before the inject call, so a failed injection is not run again on a
         // later attach.
         this.injected = true;
         ((EmailLoginFragmentInjector)this.generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
      }
   }

   // A detached fragment reports no context unless the get-context fix is disabled.
   @Override
   public Context getContext() {
      if (super.getContext() == null && !this.baseContextOnly) {
         return null;
      } else {
         this.ensureContext();
         return this.componentContext;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
      // Clones the inflater onto a fragment-bound wrapper, so views inflated here get that
      // context.
      return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
   }
}
