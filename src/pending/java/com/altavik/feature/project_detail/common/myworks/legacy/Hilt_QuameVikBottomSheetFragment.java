package com.altavik.feature.project_detail.common.myworks.legacy;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment;

import dw.f_2;

import app.hilt.internal.c_2;
import app.hilt.internal.d_2;
import app.hilt.internal.e_2;

import app.quamevik.MyWorksSheetInjector;

/**
 * Base for a field-injected sheet. Both onAttach overloads lead to a single injection.
 */
public abstract class Hilt_QuameVikBottomSheetFragment extends SkyBottomSheetDialogFragment implements c_2 {

    public volatile f_2 componentManager;

    public final Object componentManagerLock = new Object();

    public ContextWrapper componentContext;
    public boolean disableGetContextFix;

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
        ContextWrapper componentContext = this.componentContext;
        // This must precede initializeComponentContext. Otherwise the null branch could never
        // apply and a first attach would be checked against itself.
        d_2.c(componentContext == null || f_2.d(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    /**
     * Only the first call assigns anything, so the wrapper and flag stay fixed for this fragment's
     * lifetime.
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
        // Returns null while detached, unless disableGetContextFix is true.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(f_2.c(layoutInflater, this));
    }

    public final f_2 getComponentManager() {
        // Double-checked locking on a volatile field. Threads that find it set never take the
        // lock, and creation happens once through this path.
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
            // Marked first, so repeated onAttach calls, or a failed cast below, never inject
            // twice.
            injected = true;
            ((MyWorksSheetInjector) N()).injectQuameVik(e_2.a(this));
        }
    }
}
