/*
 * Adds Hilt injection to an activity. The constructor registers a context-available listener that
 * injects the activity once, through a lazily built ActivityComponentManager whose generated
 * component is cast to UploadSkillActivityInjector. In onCreate it takes the saved-state handle
 * holder from the component manager and, when the holder reports invalid, gives it the default
 * view-model creation extras; onDestroy clears the holder. View models come from Hilt's activity
 * factory wrapped around the default one.
 */
package app.skill;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemedActivity;

import com.altavik.feature.skill.ui.upload.UploadSkillActivity;


public abstract class UploadSkillBaseActivity extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder
{
   public dagger.hilt.android.internal.managers.SavedStateHandleHolder componentManager;
   public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentHolder;
   public final Object componentLock = new Object();
   public boolean injected = false;

   public UploadSkillBaseActivity()
   {
      // Registered in the constructor, so injection runs when the context-available callback
      // fires, with no call needed from subclasses.
      this.registerActivityListener();
   }

   private void initComponentManager()
   {
      // componentManager is set only when the application implements dagger.hilt.internal.GeneratedComponentManager; otherwise it stays
      // null.
      if(this.getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager && (this.componentManager = this.componentManager().getSavedStateHandleHolder()).isInvalid())
      {
         this.componentManager.setExtras(this.getDefaultViewModelCreationExtras());
      }
   }

   private void registerActivityListener()
   {
      this.addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
         @Override
         public void onContextAvailable(Context context) {
            UploadSkillBaseActivity.this.injectActivity();
         }
      });
   }

   public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager()
   {
      return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
   }

   public void injectActivity()
   {
      if(!this.injected)
      {
         // The flag is set before the inject call, so a repeated callback does not inject a second
         // time.
         this.injected = true;
         ((UploadSkillActivityInjector)this.generatedComponent()).injectUploadSkillActivity((UploadSkillActivity)dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public final Object generatedComponent()
   {
      return this.componentManager().generatedComponent();
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
   {
      // Wraps the default factory in Hilt's activity factory, so view models created for this
      // activity can be injected.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onCreate(Bundle b)
   {
      super.onCreate(b);
      this.initComponentManager();
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      // Guards the case where initComponentManager left the holder unset, or onCreate never
      // reached it.
      if(this.componentManager != null)
      {
         this.componentManager.clear();
      }

   }

   public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager()
   {
      if(this.componentHolder == null)
      {
         Object lock = this.componentLock;
         synchronized(lock)
         {
            // Checked again inside the lock, so a thread that waited does not create a second
            // manager.
            if(this.componentHolder == null)
            {
               this.componentHolder = this.createComponentManager();
            }
         }
      }
      return this.componentHolder;
   }
}
