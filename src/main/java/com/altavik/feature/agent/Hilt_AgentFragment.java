/*
 * Ties this fragment to a dependency component and hands the concrete AgentFragment to that
 * component's listener once, when the fragment attaches. Each onAttach overload first builds a
 * wrapped context a single time, then inject obtains the component through a lazily created
 * manager. getContext, onGetLayoutInflater and the view model factory all go through the same
 * component-aware setup, so subclasses see the wrapped context instead of the host's raw one.
 */
package com.altavik.feature.agent;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.resources3.AgentFragmentListener;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

public abstract class Hilt_AgentFragment extends Fragment implements GeneratedComponentManager<Object> {

    public ContextWrapper componentContext;

    // Whether Hilt's fragment getContext() fix is disabled
    public boolean hasHiltContext;

    /**
     * Volatile so the unsynchronized null check in getComponentManager only sees a manager once it
     * is fully assigned.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Set before the listener is called, so a second onAttach overload or a later reattach does
     * not deliver the fragment again.
     */
    public boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // A reattach to a different activity fails this check, because initContext does not
        // rebuild componentContext once it is set.
        Preconditions.checkState(
                componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }

    @NonNull
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @NonNull
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @NonNull
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Nullable
    @Override
    public Context getContext() {
        // If the host context is gone and the flag is false, this acts like a detached fragment;
        // if the flag is true, the cached wrapper is still returned after detach.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initContext();
        return componentContext;
    }

    public final void initContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public void inject() {
        if (!injected) {
            injected = true;
            // The component must implement this listener type; otherwise the cast throws
            // ClassCastException at attach time.
            AgentFragmentListener listener = ((AgentFragmentListener) generatedComponent());
            listener.onAgentFragmentReady(UnsafeCasts.<AgentFragment>unsafeCast(this));
        }
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
