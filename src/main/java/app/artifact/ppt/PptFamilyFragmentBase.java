/*
 * Gives a fragment Hilt field injection. On attach it wraps the host context, builds a
 * FragmentComponentManager on first use, and asks the generated component, cast to
 * PptFamilyFragmentInjector, to inject the fragment as an ArtifactPptFamilyFragment. getContext
 * hands out that same wrapper, and cloned layout inflaters use a wrapper too, so lookups and
 * inflated views see the Hilt-aware context. Injection runs once per instance, guarded by the
 * injected flag. The component manager is created once, under componentLock.
 */
package app.artifact.ppt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.zallerio.lib.arch.base.BaseFragment;
import com.altavik.shared.artifact.family.ppt.ArtifactPptFamilyFragment;

public abstract class PptFamilyFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder
{
   public ContextWrapper contextWrapper;
   public boolean contextChecked;
   /**
    * Volatile so that, with the double-checked locking in componentManager, another thread never
    * sees a partly built manager.
    */
   public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentHolder;
   public final Object componentLock = new Object();
   public boolean injected = false;

   @Override
   public void onAttach(Context utils)
   {
      super.onAttach(utils);
      this.ensureContext();
      this.injectFragment();
   }

   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
      ContextWrapper wrapper;
      // Passes on the first attach, when no wrapper exists yet, or when the activity is the one
      // the existing wrapper already sits on; attaching to a different activity fails checkState
      // with this message.
      app.hilt.internal.Preconditions.checkState((wrapper = this.contextWrapper) == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureContext();
      this.injectFragment();
   }

   private void ensureContext()
   {
      if(this.contextWrapper == null)
      {
         // The wrapper is built once and reused; contextChecked keeps FragmentGetContextFix's result for the
         // base context.
         this.contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager()
   {
      if(this.componentHolder == null)
      {
         Object lock = this.componentLock;
         synchronized(lock)
         {
            // Checked again inside the lock, so a thread that waited on the lock does not build a
            // second manager.
            if(this.componentHolder == null)
            {
               this.componentHolder = this.createComponentManager();
            }
         }
      }
      return this.componentHolder;
   }

   public dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager()
   {
      return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
   }

   public void injectFragment()
   {
      if(!this.injected)
      {
         // The flag is set before the inject call, so a later onAttach does not inject the fields
         // a second time.
         this.injected = true;
         ((PptFamilyFragmentInjector)this.generatedComponent()).injectPptFamilyFragment((ArtifactPptFamilyFragment)dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public final Object generatedComponent()
   {
      return this.componentManager().generatedComponent();
   }

   @Override
   public Context getContext()
   {
      // With no host context and contextChecked false, null is returned instead of wrapping a null
      // base. Once contextChecked is true, the existing wrapper is returned even without a host
      // context.
      if(super.getContext() == null && !this.contextChecked)
      {
         return null;
      }
      else
      {
         this.ensureContext();
         return (Context)this.contextWrapper;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
   {
      // Wraps the default factory in Hilt's fragment factory, so view models created for this
      // fragment can be injected.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle source)
   {
      LayoutInflater dest = super.onGetLayoutInflater(source);
      // The inflater is cloned over a wrapper tied to this fragment, so views inflated through it
      // resolve against the Hilt-aware context.
      dest = dest.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(dest, this));
      return dest;
   }
}
