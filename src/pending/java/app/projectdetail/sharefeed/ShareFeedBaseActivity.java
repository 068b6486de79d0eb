package app.projectdetail.sharefeed;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ThemedActivity;
import com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedFeedDebugActivity;

public abstract class ShareFeedBaseActivity extends ThemedActivity implements fw.c_2 {
    public volatile dw.a_2 componentHolder;
    public dw.g_2 debugComponent;
    public final Object componentLock = new Object();
    public boolean feedInjected = false;

    /**
     * The listener is registered at construction, before any lifecycle callback can run.
     */
    public ShareFeedBaseActivity() {
        registerActivityListener();
    }

    /**
     * This only runs when the application implements fw.b_2. Otherwise debugComponent stays null,
     * and onDestroy skips its cleanup.
     */
    private void initDebugComponent() {
        if (getApplication() instanceof fw.b_2) {
            dw.g_2 holder = getComponentHolder().b();
            this.debugComponent = holder;
            if (holder.b()) {
                this.debugComponent.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    private void registerActivityListener() {
        K0(new e.b_2() {
            @Override
            public void a(Context context) {
                injectShareFeed();
            }
        });
    }

    public dw.a_2 createComponent() {
        return new dw.a_2(this);
    }

    public void injectShareFeed() {
        // The flag limits injection to once per instance, even if the listener fires again.
        if (!feedInjected) {
            feedInjected = true;
            ((ShareFeedInjector) N()).injectActivity((ProjectDetailSharedFeedDebugActivity) fw.e_2.a(this));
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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initDebugComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null when initDebugComponent skipped setup, so the call is guarded.
        dw.g_2 componentHolder = this.debugComponent;
        if (componentHolder != null) {
            componentHolder.a();
        }
    }

    /**
     * Double-checked locking on a volatile field under componentLock means createComponent runs at
     * most once per activity.
     */
    public final dw.a_2 getComponentHolder() {
        if (this.componentHolder == null) {
            synchronized (this.componentLock) {
                if (this.componentHolder == null) {
                    this.componentHolder = createComponent();
                }
            }
        }
        return this.componentHolder;
    }
}
