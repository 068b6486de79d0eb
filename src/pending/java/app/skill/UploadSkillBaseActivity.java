package app.skill;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.BaseActivity;

import com.altavik.feature.skill.ui.upload.UploadSkillActivity;

import e.b_2;

public abstract class UploadSkillBaseActivity extends BaseActivity implements fw.c_2
{
   public dw.g_2 componentManager;
   public volatile dw.a_2 componentHolder;
   public final Object componentLock = new Object();
   public boolean injected = false;

   public UploadSkillBaseActivity()
   {
      // Registered in the constructor so the listener exists before any lifecycle callback runs.
      this.registerActivityListener();
   }

   private void initComponentManager()
   {
      // componentManager is set only when the application implements fw.b_2; otherwise it stays
      // null.
      if(this.getApplication() instanceof fw.b_2 && (this.componentManager = this.getComponentManager().b()).b())
      {
         this.componentManager.c(this.getDefaultViewModelCreationExtras());
      }
   }

   private void registerActivityListener()
   {
      // The callback only calls injectActivity, whose flag stops a second injection.
      this.K0(new b_2() {
         @Override
         public void a(Context context) {
            UploadSkillBaseActivity.this.injectActivity();
         }
      });
   }

   public dw.a_2 createComponentManager()
   {
      return new dw.a_2(this);
   }

   public void injectActivity()
   {
      // The flag makes injection happen at most once per instance, however often this runs.
      if(!this.injected)
      {
         this.injected = true;
         ((UploadSkillActivityInjector)this.N()).injectUploadSkillActivity((UploadSkillActivity)fw.e_2.a(this));
      }
   }

   @Override
   public final Object N()
   {
      return this.getComponentManager().N();
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
   {
      return cw.a_2.a(this, super.getDefaultViewModelProviderFactory());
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
      // Null when initComponentManager skipped it, so the check is required.
      if(this.componentManager != null)
      {
         this.componentManager.a();
      }

   }

   /**
    * Double-checked locking: the volatile field makes the unlocked read see a fully built holder,
    * and createComponentManager runs at most once.
    */
   public final dw.a_2 getComponentManager()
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
}
