package app.artifact.ppt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.zallerio.lib.arch.base.BaseFragment;
import com.altavik.shared.artifact.family.ppt.ArtifactPptFamilyFragment;

public abstract class PptFamilyFragmentBase extends BaseFragment implements fw.c_2
{
   public ContextWrapper contextWrapper;
   public boolean contextChecked;
   public volatile dw.f_2 componentHolder;
   public final Object componentLock = new Object();
   public boolean injected = false;

   /**
    * Both onAttach overloads may run for one attach; the null check and flag keep the work single.
    */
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
      super.onAttach((Activity)activity);
      ContextWrapper wrapper;
      // A fragment reattached to a different activity would keep a wrapper over the old one, so
      // the check fails when the wrapped context differs.
      fw.d_2.c((wrapper = this.contextWrapper) == null || dw.f_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureContext();
      this.injectFragment();
   }

   private void ensureContext()
   {
      if(this.contextWrapper == null)
      {
         // The wrapper is built once and reused; contextChecked keeps zv.a_2.a's result for the
         // base context.
         this.contextWrapper = dw.f_2.b(super.getContext(), this);
         this.contextChecked = zv.a_2.a(super.getContext());
      }

   }

   /**
    * Double-checked locking on a volatile field; createComponentManager runs at most once.
    */
   public final dw.f_2 getComponentManager()
   {
      if(this.componentHolder == null)
      {
         Object lock = this.componentLock;
         synchronized(lock)
         {
            if(this.componentHolder == null)
            {
               this.componentHolder = this.createComponentManager();
            }
         }
      }
      return this.componentHolder;
   }

   public dw.f_2 createComponentManager()
   {
      return new dw.f_2(this);
   }

   public void injectFragment()
   {
      // The flag limits injection to once, since both onAttach overloads call this.
      if(!this.injected)
      {
         this.injected = true;
         ((PptFamilyFragmentInjector)this.N()).injectPptFamilyFragment((ArtifactPptFamilyFragment)fw.e_2.a(this));
      }
   }

   @Override
   public final Object N()
   {
      return this.getComponentManager().N();
   }

   @Override
   public Context getContext()
   {
      // Null only while unattached and contextChecked is false; otherwise the wrapper is returned,
      // created on demand.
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
      return cw.a_2.b(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle source)
   {
      LayoutInflater dest = super.onGetLayoutInflater(source);
      // The inflater is cloned around the wrapped context so inflated views get it too.
      dest = dest.cloneInContext(dw.f_2.c(dest, this));
      return dest;
   }
}
