package com.altavik.feature.project;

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

import app.project.artifact.ProjectFragmentInjector;

public abstract class Hilt_ProjectFragment extends Fragment implements c_2 {
    public boolean disableGetContextFix;
    public volatile f_2 componentManager;
    public ContextWrapper componentContext;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        // androidx's onAttach(Context) calls onAttach(Activity) when hosted by an Activity, so the
        // two calls below may repeat; their guards make that a no-op.
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = this.componentContext;
        // Holds on first attach, or when f_2.d of the stored wrapper is this same activity.
        d_2.c(wrappedContext == null || f_2.d(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }

    private void initializeComponentContext() {
        // Set once and never cleared, so later attaches keep the first wrapper and flag.
        if (this.componentContext == null) {
            this.componentContext = f_2.b(super.getContext(), this);
            this.disableGetContextFix = zv.a_2.a(super.getContext());
        }

    }

    public void inject() {
        // Set before injecting, and never reset, so injection happens at most once.
        if (!this.injected) {
            this.injected = true;
            ((ProjectFragmentInjector)this.N()).injectProjectFragment((ProjectFragment) e_2.a(this));
        }
    }

    @Override
    public final Object N() {
        return this.componentManager().N();
    }

    // Created lazily with double-checked locking.
    public final f_2 componentManager() {
        if (this.componentManager == null) {
            Object lock = this.componentManagerLock;
            synchronized(lock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    public f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public Context getContext() {
        // Null only when the host context is gone and disableGetContextFix is false; otherwise the
        // wrapper is returned even while detached.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        } else {
            this.initializeComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return cw.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning leaves the superclass inflater untouched.
        return layoutInflater.cloneInContext(f_2.c(layoutInflater, this));
    }
}
