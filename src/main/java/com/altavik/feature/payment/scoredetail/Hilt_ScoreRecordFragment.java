/*
 * Base for the score record fragment that ties it to its Hilt fragment component. onAttach wraps
 * the host context once and then asks the generated component, cast to ScoreRecordListener, to
 * handle this fragment through onScoreRecordShown. A single FragmentComponentManager is created
 * lazily under a lock and serves every call to generatedComponent. getContext, the ViewModel
 * factory and the layout inflater all route through the component, so later work in the subclass
 * sees the wrapped context.
 */
package com.altavik.feature.payment.scoredetail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

import app.scorepoints.ScoreRecordListener;

public abstract class Hilt_ScoreRecordFragment extends Fragment implements GeneratedComponentManagerHolder {
    public boolean disableGetContextFix;
    /**
     * Volatile because componentManager reads it once without holding the lock.
     */
    public volatile FragmentComponentManager componentManager;
    public ContextWrapper componentContext;
    public final Object componentManagerLock = new Object();
    /**
     * Stops a second injection when both onAttach overloads run for one attach.
     */
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper exists before inject runs, so getContext is ready during injection.
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = this.componentContext;
        // Holds on first attach, or when FragmentComponentManager.d of the stored wrapper is this same activity.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            // Skipped on re-attach; the first wrapper stays for the life of the instance.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    public void inject() {
        if (!this.injected) {
            // Marked first, so a repeat call returns without touching the component.
            this.injected = true;
            ((ScoreRecordListener)this.generatedComponent()).onScoreRecordShown((ScoreRecordFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    // Created lazily with double-checked locking.
    public final FragmentComponentManager componentManager() {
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

    public FragmentComponentManager createComponentManager() {
        // Reached once, from inside the lock in componentManager.
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // Null is returned only when the framework context is gone and the flag is false;
        // otherwise the stored wrapper is returned, even after detach.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        } else {
            this.initializeComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework's default factory is passed to Hilt, which returns the factory used for
        // ViewModels requested from this fragment.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone carries the component wrapper into every view this fragment inflates.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
