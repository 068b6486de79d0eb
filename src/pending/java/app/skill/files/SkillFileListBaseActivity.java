package app.skill.files;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.w0_2;

import com.altavik.feature.skill.ui.file.SkillFileListActivity;

import app.theme.ThemeBaseActivity;

/**
 * Base for SkillFileListActivity. Injection happens at most once, through the object returned by
 * N(), which must implement SkillFileListInjector.
 */
public abstract class SkillFileListBaseActivity extends ThemeBaseActivity implements fw.c_2 {
    public volatile dw.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public dw.g_2 stateHelper;

    private void registerInjectionCallback() {
        // Injection runs as soon as a context becomes available.
        K0(new e.b_2() {
            @Override
            public void a(Context context) {
                injectActivity();
            }
        });
    }

    private void initSavedStateHelper() {
        // The state helper is set up only when the application implements fw.b_2. Otherwise
        // stateHelper stays null, which onDestroy checks before calling a().
        if (getApplication() instanceof fw.b_2) {
            dw.g_2 componentHolder = getComponentManager().b();
            this.stateHelper = componentHolder;
            // The default creation extras are passed to c() only when b() reports true.
            if (componentHolder.b()) {
                this.stateHelper.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    public dw.a_2 createComponentManager() {
        return new dw.a_2(this);
    }

    public void injectActivity() {
        if (!this.injected) {
            // The flag is set before injecting, so the context callback and any direct call can
            // inject at most once.
            this.injected = true;
            ((SkillFileListInjector) N()).inject((SkillFileListActivity) fw.e_2.a(this));
        }
    }

    @Override
    public final Object N() {
        return getComponentManager().N();
    }

    @Override
    public w0_2.c_2 getDefaultViewModelProviderFactory() {
        return cw.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSavedStateHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.stateHelper != null) {
            this.stateHelper.a();
        }
    }

    // Lazily creates the component manager with double-checked locking.
    public final dw.a_2 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public SkillFileListBaseActivity() {
        // Registered in the constructor so the callback exists before any context-available event.
        registerInjectionCallback();
    }
}
