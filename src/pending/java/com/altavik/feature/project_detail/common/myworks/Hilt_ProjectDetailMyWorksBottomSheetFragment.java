package com.altavik.feature.project_detail.common.myworks;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment;

import app.projectdetail3.MyWorksInjector;

import app.hilt.internal.c_2;
import app.hilt.internal.d_2;
import app.hilt.internal.e_2;

import dw.f_2;

/**
 * Base for a field-injected sheet. Injection runs once, on whichever onAttach overload fires
 * first.
 */
public abstract class Hilt_ProjectDetailMyWorksBottomSheetFragment extends SkyBottomSheetDialogFragment implements c_2 {

    public ContextWrapper componentContext;

    public volatile f_2 componentManager;

    public boolean disableGetContextFix;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // This check runs before initializeComponentContext, so the first attach always passes the
        // null test. Later attaches are compared against the stored wrapper.
        d_2.c(
                contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    /**
     * Only the first call sets both fields. The wrapper and the flag are never replaced
     * afterwards.
     */
    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = f_2.b(super.getContext(), this);
            this.disableGetContextFix = zv.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object N() {
        return getComponentManager().N();
    }

    @Override
    public Context getContext() {
        // With no host context this returns null, unless disableGetContextFix was set.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

    public final f_2 getComponentManager() {
        // The volatile read skips the lock once the manager is set. The second check inside the
        // lock means this method calls createComponentManager at most once.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public f_2 createComponentManager() {
        return new f_2(this);
    }

    public void inject() {
        if (!injected) {
            // The flag is set before the call, so an injector that throws is never retried.
            injected = true;
            ((MyWorksInjector) N()).injectProjectDetailMyWorksBottomSheetFragment(e_2.a(this));
        }
    }

}
