/*
 * Wires a plain androidx Fragment into Hilt and injects it through SkillFragmentInjector. The
 * first onAttach, from either overload, creates the context wrapper, records the get-context flag
 * from the base context, and then injects. Later attaches reuse the wrapper and skip injection.
 * Views and getContext see the wrapper, and the FragmentComponentManager behind generatedComponent
 * is created on first use under componentManagerLock.
 */
package com.altavik.feature.skill;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;


import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

import app.res2.SkillFragmentInjector;

public abstract class Hilt_SkillFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    public volatile FragmentComponentManager componentManager;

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
        ContextWrapper contextWrapper = this.componentContext;
        // This is only checked on a repeat attach: the activity found from the stored wrapper has
        // to be the one now attaching.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null for a detached fragment unless the flag is disabled, in which case the
        // wrapper is returned as usual.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The base fragment's default factory is kept as the delegate under Hilt's fragment
        // factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // A wrapper around the base inflater becomes the clone's context, so inflated views
        // receive the wrapper rather than the raw host context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
        // No lock is taken once the manager is set. The volatile read plus the recheck inside the
        // lock mean createComponentManager runs once.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();

                }
            }
        }
        return this.componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            // The flag flips before injection, so a reentry through another onAttach call finds it
            // set.
            injected = true;
            ((SkillFragmentInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

}
