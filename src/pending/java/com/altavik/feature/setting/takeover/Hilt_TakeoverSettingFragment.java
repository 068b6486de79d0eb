package com.altavik.feature.setting.takeover;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dw.f_2;

import app.hilt.internal.c_2;
import app.hilt.internal.d_2;
import app.hilt.internal.e_2;

import app.takeover.FragmentTakeoverCallback;

/**
 * Base for a field-injected fragment. Injection happens once, on the first onAttach.
 */
public abstract class Hilt_TakeoverSettingFragment extends Fragment implements c_2 {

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
        // Placed before initializeComponentContext, so a first attach with a null wrapper always
        // passes. Any later attach must match the stored wrapper.
        d_2.c(componentContext == null || f_2.d(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    /**
     * Guarded by the null check, so later calls leave the wrapper and disableGetContextFix
     * unchanged.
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
        // Null while detached, unless disableGetContextFix is true.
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
        // The volatile field allows a lock-free fast path once set. The recheck under the lock
        // keeps creation to a single call here.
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
            // The flag is set first, so a throwing injector or a failed cast is never retried.
            injected = true;
            ((FragmentTakeoverCallback) N()).injectTakeoverSettingFragment(e_2.a(this));
        }
    }
}
