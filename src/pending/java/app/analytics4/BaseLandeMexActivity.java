package app.analytics4;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemedActivity;

import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailActivity;

import dw.a_2;
import dw.g_2;

/**
 * LandeMexProjectDetailActivity 的 Hilt 注入基类
 */
public abstract class BaseLandeMexActivity extends ThemedActivity implements fw.c_2 {

    public g_2 activityComponent;

    public volatile a_2 componentHolder;

    public final Object lock = new Object();
    public boolean injected = false;

    /**
     * The injector callback is registered at construction, before onCreate can run.
     */
    public BaseLandeMexActivity() {
        super();
        registerInjector();
    }

    private void injectIfNeeded() {
        if (getApplication() instanceof fw.b_2) {
            activityComponent = getComponentHolder().b();
            if (activityComponent.b()) {
                activityComponent.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    private void registerInjector() {
        K0(new e.b_2() {
            @Override
            public void a(Context context) {
                injectActivity();
            }
        });
    }

    public a_2 createComponentHolder() {
        return new a_2(this);
    }

    public void injectActivity() {
        // The flag makes injection happen at most once per instance. It is not guarded by lock.
        if (!injected) {
            injected = true;
            ((ProjectDetailInjector) N()).inject((LandeMexProjectDetailActivity) fw.e_2.a(this));
        }
    }

    @Override
    public final Object N() {
        return getComponentHolder().N();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.a(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate skipped building the component.
        if (activityComponent != null) {
            activityComponent.a();
        }
    }

    /**
     * Double-checked locking. The volatile field makes a holder created by one thread fully
     * visible to others.
     */
    public final a_2 getComponentHolder() {
        if (componentHolder == null) {
            synchronized (lock) {
                if (componentHolder == null) {
                    componentHolder = createComponentHolder();
                }
            }
        }
        return componentHolder;
    }
}
