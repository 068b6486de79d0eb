package com.altavik.shared.artifact;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.artifact.ArtifactFragmentInjector;

import com.zallerio.lib.arch.base.BaseFragment;

import dw.f_2;

import app.hilt.internal.c_2;
import app.hilt.internal.d_2;
import app.hilt.internal.e_2;

/**
 * Injects ArtifactFragment once, on first attach, and hands out the wrapped componentContext from
 * getContext.
 */
public abstract class Hilt_ArtifactFragment extends BaseFragment implements c_2 {
   public ContextWrapper componentContext;
   public boolean contextReady;
   public volatile f_2 componentManager;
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
      // The first attach always passes; later attaches must come from the activity behind
      // componentContext.
      if (componentContext != null && f_2.d(componentContext) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      d_2.c(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureContext();
      this.injectOnce();
   }

   private void ensureContext() {
      if (componentContext == null) {
         // Runs once per instance; contextReady keeps this value and is not recomputed on a later
         // attach.
         componentContext = f_2.b(super.getContext(), this);
         contextReady = zv.a_2.a(super.getContext());
      }

   }

   public final f_2 getComponentManager() {
      // Volatile plus double-checked locking gives one manager per instance, visible to every
      // thread.
      if (componentManager == null) {
         synchronized (componentLock) {
            if (componentManager == null) {
               componentManager = createComponentManager();
            }
         }
      }

      return componentManager;
   }

   public f_2 createComponentManager() {
      return new f_2(this);
   }

   public void injectOnce() {
      if (!injected) {
         // Set before injecting, so a repeated or reentrant call never injects twice; a failed
         // injection is not retried.
         injected = true;
         ((ArtifactFragmentInjector)N()).inject((ArtifactFragment)e_2.a(this));
      }

   }

   @Override
   public final Object N() {
      return this.getComponentManager().N();
   }

   @Override
   public Context getContext() {
      // After detach super.getContext() is null, so the cached wrapper is returned only if
      // contextReady was true.
      if (super.getContext() == null && !contextReady) {
         return null;
      } else {
         this.ensureContext();
         return componentContext;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return cw.a_2.b(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      return inflater.cloneInContext(f_2.c(inflater, this));
   }
}
