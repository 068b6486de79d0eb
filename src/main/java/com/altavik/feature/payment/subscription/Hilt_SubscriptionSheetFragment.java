/*
 * Base for the subscription bottom sheet that links it to its Hilt fragment component. Attaching
 * creates a context wrapper once and then injects once, casting the generated component to
 * SubscriptionSheetInjector and calling injectSubscriptionSheet with this sheet. The component is
 * held by one FragmentComponentManager, made on first demand under componentManagerLock. The
 * wrapper is what getContext and the layout inflater expose, and the default ViewModel factory is
 * replaced by Hilt's.
 */
package com.altavik.feature.payment.subscription;

import app.subscription.SubscriptionSheetInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class Hilt_SubscriptionSheetFragment extends BottomSheetDialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    public boolean disableGetContextFix;
    /**
     * Volatile so that a thread which skips the lock still sees the manager written under it.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Null until the first attach, or until the first getContext call that reaches
     * initializeComponentContext.
     */
    public ContextWrapper componentContext;
    public final Object componentManagerLock = new Object();
    /**
     * Makes inject idempotent across the two onAttach entry points.
     */
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = this.componentContext;
        // Holds on first attach, or when FragmentComponentManager.d of the stored wrapper is this same activity.
        app.hilt.internal.Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            // Only the first call builds the wrapper; later calls leave both fields unchanged.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    public void inject() {
        // Once set, the flag is never cleared, so a re-attach does not inject again.
        if (!this.injected) {
            this.injected = true;
            ((SubscriptionSheetInjector)this.generatedComponent()).injectSubscriptionSheet((SubscriptionSheetFragment) app.hilt.internal.UnsafeCasts.unsafeCast(this));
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
        // Runs at most once per instance, under the lock.
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // Example: while detached with the flag false, this returns null instead of a stale
        // wrapper; with the flag true, the old wrapper is returned.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        } else {
            this.initializeComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory takes the default factory, so ViewModels obtained here can be
        // built by the component.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the component wrapper as their context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
