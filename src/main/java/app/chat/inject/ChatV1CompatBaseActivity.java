/*
 * Injects the ChatV1CompatActivity subclass through Hilt and ties its saved-state holder to the
 * activity's lifecycle. The constructor registers a context-available listener. On the first
 * callback, injectActivity gets the component from the lazily built ActivityComponentManager,
 * casts it to ChatV1Injector and injects this activity, once only. onCreate takes the manager's
 * SavedStateHandleHolder, and onDestroy clears it. The default view-model factory is wrapped by
 * Hilt's activity factory.
 */
package app.chat.inject;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;





import androidx.activity.contextaware.OnContextAvailableListener;
import app.hilt.internal.GeneratedComponentHolder;
import app.hilt.internal.UnsafeCasts;
import app.theme.ThemedActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import com.altavik.feature.project_detail.chatv1.ChatV1CompatActivity;

public abstract class ChatV1CompatBaseActivity extends ThemedActivity implements GeneratedComponentManagerHolder {

   /**
    * Set lazily by componentManager; volatile so the unlocked first read in the double-checked
    * pattern sees a fully built manager.
    */
   public volatile ActivityComponentManager componentCache;
   public final Object componentLock = new Object();

   /**
    * Makes injectActivity run its body only on the first call, even if the context listener fires
    * again.
    */
   public boolean injected = false;
   /**
    * Stays null unless onCreate ran with an application that is a GeneratedComponentHolder;
    * onDestroy skips clearing in that case.
    */
   public SavedStateHandleHolder lifecycleComponent;


   public ChatV1CompatBaseActivity() {
      super();
      registerInjectionCallback();
   }

   private void initComponentIfNeeded() {
      if (getApplication() instanceof GeneratedComponentHolder) {
         lifecycleComponent = componentManager().getSavedStateHandleHolder();
         // An invalid holder is given the activity's default CreationExtras before it is used.
         if (lifecycleComponent.isInvalid()) {
            lifecycleComponent.setExtras(getDefaultViewModelCreationExtras());
         }
      }
   }

   // Injects the activity's members as soon as a context is available.
   private void registerInjectionCallback() {
      addOnContextAvailableListener(new OnContextAvailableListener() {
         @Override
         public void onContextAvailable(Context context) {
            injectActivity();
         }
      });
   }

   /**
    * Overridable hook; componentManager calls it at most once per activity instance.
    */
   public ActivityComponentManager createComponentManager() {
      return new ActivityComponentManager(this);
   }

   public void injectActivity() {
      // The flag is set before injecting.
      if (!injected) {
         // The cast to ChatV1CompatActivity is unchecked, so only that activity may extend this
         // class, and the component must implement ChatV1Injector.
         injected = true;
         ((ChatV1Injector) generatedComponent()).inject((ChatV1CompatActivity) UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public final Object generatedComponent() {
      return componentManager().generatedComponent();
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Hilt's factory wraps the factory from super rather than replacing it outright.
      return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Runs after super.onCreate, where ComponentActivity has already dispatched context
      // availability, so injection is done by now.
      initComponentIfNeeded();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (lifecycleComponent != null) {
         lifecycleComponent.clear();
      }
   }

   public final ActivityComponentManager componentManager() {
      // Fast path without locking once the manager exists; the second null check under the lock
      // stops two threads from each creating one.
      if (componentCache == null) {
         synchronized (componentLock) {
            if (componentCache == null) {
               componentCache = createComponentManager();
            }
         }
      }
      return componentCache;
   }
}
