/*
 * Base for the project fragment that hooks it into its Hilt fragment component. On attach it wraps
 * the host context once and injects once by casting the generated component to
 * ProjectFragmentInjector and calling injectProjectFragment with itself. The component lives in a
 * FragmentComponentManager built lazily under a lock, so every call to generatedComponent returns
 * from the same manager. getContext, the inflater and the default ViewModel factory all go through
 * the component, so the subclass sees the wrapped context.
 */
package com.altavik.feature.project;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.project.artifact.ProjectFragmentInjector;

public abstract class Hilt_ProjectFragment extends Fragment implements GeneratedComponentManager<Object> {
    public boolean disableGetContextFix;
    /**
     * Volatile so that the unlocked null check in componentManager is paired with a visible write.
     */
    public volatile FragmentComponentManager componentManager;
    public ContextWrapper componentContext;
    /**
     * Lock object used only by componentManager.
     */
    public final Object componentManagerLock = new Object();
    /**
     * Set to true on first injection and never reset.
     */
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper is made first, because inject may ask for getContext.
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
            // Guarded by the null check, so re-attaching keeps the first wrapper and flag.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    public void inject() {
        if (!this.injected) {
            // Marked before the component call; a second onAttach path then skips injection.
            this.injected = true;
            ((ProjectFragmentInjector)this.generatedComponent()).injectProjectFragment((ProjectFragment) UnsafeCasts.unsafeCast(this));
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
        // Invoked once, from inside the synchronized block.
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // Example: once the fragment is detached, super.getContext() is null; the flag false gives
        // null, and the flag true gives the stored wrapper.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        } else {
            this.initializeComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the default factory to Hilt, which returns the factory for this fragment's
        // ViewModels.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater makes inflated views use the component wrapper.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
