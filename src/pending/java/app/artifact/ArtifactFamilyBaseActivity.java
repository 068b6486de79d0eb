package app.artifact;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.shared.artifact.ArtifactFamilyActivity;

import dw.g_2;
import theme.ThemedActivity;

/** @noinspection ALL */
public abstract class ArtifactFamilyBaseActivity extends ThemedActivity implements fw.c_2 {


    /**
     * Volatile is needed for the double-checked creation in getComponentManager, so no thread sees
     * a partly built manager.
     */
    public volatile dw.a_2 activityComponentManager;
    public g_2 viewModelComponent;
    public final Object injectLock = new Object();
    public boolean injected = false;

    public ArtifactFamilyBaseActivity() {
        // Registered in the constructor, so it is in place before any lifecycle method runs.
        setupInjection();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the application is not an fw.b_2, hence the check.
        if (viewModelComponent != null) viewModelComponent.a();
    }

    // Injects once a context becomes available
    private void setupInjection() {
        K0(new e.b_2() {
            @Override
            public void a(Context context) {
                ArtifactFamilyBaseActivity.this.inject();
            }
        });

    }

    @Override
    public final Object N() {
        return getComponentManager().N();
    }

    public final dw.a_2 getComponentManager() {
        if (activityComponentManager == null) {
            synchronized (injectLock) {
                // A second check under the lock stops two threads from each creating a manager.
                if (activityComponentManager == null) {
                    activityComponentManager = createComponentManager();
                }
            }
        }
        return activityComponentManager;
    }

    public dw.a_2 createComponentManager() {
        return new dw.a_2(this);
    }

    private void injectIfNeeded() {
        // Skipped unless the application is an fw.b_2, which leaves viewModelComponent null.
        if (getApplication() instanceof fw.b_2) {
            viewModelComponent = getComponentManager().b();
            if (viewModelComponent.b()) {
                viewModelComponent.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    public void inject() {
        if (!injected) {
            // Set before injecting, so a repeated or re-entrant call injects at most once.
            injected = true;
            ((ArtifactFamilyInjector) N()).inject((ArtifactFamilyActivity) fw.e_2.a(this));
        }
    }
}
