/*
 * Wires Hilt injection into the PPT outline detail activity. A context-available listener calls
 * inject() once; inject() asks componentManager() for the activity component, which is built
 * lazily and only once, and passes it the activity cast to ChatV2PptOutlineDetailActivity. Any
 * other subclass fails that cast. onCreate attaches the saved-state holder when the application
 * holds the generated component, and onDestroy clears it.
 */
package app.chat.pptoutline;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.hilt.internal.GeneratedComponentHolder;
import app.hilt.internal.UnsafeCasts;
import app.theme.ThemedActivity;
import com.altavik.feature.project_detail.chatv2.outline.ChatV2PptOutlineDetailActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Injects ChatV2PptOutlineDetailActivity through the activity component (PptOutlineInjector) and
 * gives it the component's view-model factory, which builds its OutlineViewModel.
 */
public abstract class PptOutlineBaseActivity extends ThemedActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Built at most once through the double-checked lock in componentManager(); volatile makes the
     * built manager visible to every thread that reads it.
     */
    public volatile ActivityComponentManager componentHolder;
    public SavedStateHandleHolder savedStateHolder;
    public final Object componentLock = new Object();
    /**
     * Set before the injector call, so inject() injects once even if the listener fires again.
     */
    public boolean injected = false;

    public PptOutlineBaseActivity() {
        // The listener runs as soon as a context is attached, so injected fields are set by the
        // time the subclass's onCreate goes past super.onCreate.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((PptOutlineInjector) generatedComponent()).injectPptOutlineDetailActivity((ChatV2PptOutlineDetailActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (componentHolder == null) {
            synchronized (componentLock) {
                if (componentHolder == null) {
                    componentHolder = new ActivityComponentManager(this);
                }
            }
        }
        return componentHolder;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt view models come from the component's factory; any other view model falls back to
        // the super factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only an application that holds the generated component has a saved-state holder.
        if (getApplication() instanceof GeneratedComponentHolder) {
            savedStateHolder = componentManager().getSavedStateHandleHolder();
            // Extras are set only on an invalid holder, so a holder that already has extras keeps
            // them.
            if (savedStateHolder.isInvalid()) {
                savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null when the application holds no generated component, since onCreate then set
        // nothing to clear.
        if (savedStateHolder != null) {
            savedStateHolder.clear();
        }
    }
}
