package app.official.detail;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.skill.ui.official.OfficialDetailActivity;

import app.theme.ThemedActivity;
import dw.g_2;

/**
 * Injects the subclass only once and builds the component holder lazily, on first use.
 */
public abstract class InjectableActivity extends ThemedActivity
        implements fw.c_2 {
    public volatile dw.a_2 componentHolder;
    public final Object holderLock = new Object();
    public boolean injected = false;
    public g_2 lifecycleHelper;

    public InjectableActivity() {
        super();
        // Registration happens in the constructor, so it is in place before onCreate runs.
        registerInjection();
    }

    // Injects the activity once a context is available.
    private void registerInjection() {
        K0(new e.b_2() {
            @Override
            public void a(Context context) {
                injectActivity();
            }
        });
    }

    public dw.a_2 createComponentHolder() {
        return new dw.a_2(this);
    }

    public void injectActivity() {
        // The flag turns repeat calls into no-ops, so only the first call injects.
        if (!injected) {
            injected = true;
            // The object from N() must implement OfficialDetailInjector, or the cast throws
            // ClassCastException.
            Object unsafeSubClass = N();
            ((OfficialDetailInjector) unsafeSubClass).inject((OfficialDetailActivity) fw.e_2.a(this));
        }
    }

    @Override
    public final Object N() {
        return getComponentHolder().N();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stays null when the application is not an fw.b_2, because initViewModelComponent
        // then skips setup.
        if (lifecycleHelper != null) {
            lifecycleHelper.a();
        }
    }

    private void initViewModelComponent() {
        if (getApplication() instanceof fw.b_2) {
            lifecycleHelper = getComponentHolder().b();
            if (lifecycleHelper.b()) {
                lifecycleHelper.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final dw.a_2 getComponentHolder() {
        // The volatile field plus the locked recheck mean createComponentHolder runs at most once
        // here.
        if (componentHolder == null) {
            synchronized (holderLock) {
                if (componentHolder == null) {
                    componentHolder = createComponentHolder();
                }
            }
        }
        return componentHolder;
    }
}
