package app.takeover;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.setting.takeover.TakeoverSettingActivity;

public abstract class BaseTakeoverSettingActivity extends j.b_2 implements fw.c_2 {
    public dw.g_2 activityComponent;

    public volatile dw.a_2 componentManager;

    public final Object lock = new Object();

    public boolean injected = false;

    public BaseTakeoverSettingActivity() {
        // Registered from the constructor, so the listener is in place before any lifecycle
        // callback of this activity runs.
        registerContextListener();
    }

    private void registerContextListener() {
        K0(new e.b_2() {
            @Override
            public void a(Context context) {
                injectTakeoverActivity();
            }
        });
    }

    @Override
    public final Object N() {
        return getComponentManager().N();
    }

    private void injectIfNeeded() {
        if (getApplication() instanceof fw.b_2) {
            activityComponent = getComponentManager().b();
            if (activityComponent.b()) {
                activityComponent.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    /**
     * activityComponent is set only when the application passed the instanceof check in
     * injectIfNeeded, so it can still be null here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityComponent != null) {
            activityComponent.a();
        }
    }

    /**
     * Double-checked locking. It relies on componentManager being volatile, and
     * createComponentManager runs at most once per instance.
     */
    public final dw.a_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public dw.a_2 createComponentManager() {
        return new dw.a_2(this);
    }

    /**
     * The flag is set before inject runs, so later calls do nothing, even if inject throws.
     */
    public void injectTakeoverActivity() {
        if (!injected) {
            injected = true;
            ((ActivityTakeoverCallback) N())
                    .inject((TakeoverSettingActivity) fw.e_2.a(this));
        }
    }
}
