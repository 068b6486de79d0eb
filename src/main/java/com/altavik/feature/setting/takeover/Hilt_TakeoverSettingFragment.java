/*
 * Gives a plain androidx Fragment Hilt field injection through the FragmentTakeoverCallback view
 * of its component. Attach builds a context wrapper once and then injects a
 * TakeoverSettingFragment. getContext returns that wrapper, the layout inflater receives it, and
 * view models come through Hilt's fragment factory. componentManager() lazily creates the
 * FragmentComponentManager that generatedComponent reads, using a lock so concurrent first calls
 * get the same instance.
 */
package com.altavik.feature.setting.takeover;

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
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

import app.takeover.FragmentTakeoverCallback;

public abstract class Hilt_TakeoverSettingFragment extends Fragment implements GeneratedComponentManagerHolder {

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
        ContextWrapper componentContext = this.componentContext;
        // The wrapper from the first attach must still resolve to the incoming activity, or
        // checkState fails with the message below.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is set alongside the wrapper and only then, so it reflects the base context
            // at the first initialization.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // If the flag is disabled, this branch is skipped even when detached, and the existing or
        // newly built wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                // This is the second null check, made under the lock. Without it, two threads that
                // both passed the outer check would each build a manager.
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
            // The explicit type argument fixes the object handed to the injector as
            // TakeoverSettingFragment. The flag set just before keeps later attaches from
            // repeating this call.
            injected = true;
            ((FragmentTakeoverCallback) generatedComponent()).inject(UnsafeCasts.<TakeoverSettingFragment>unsafeCast(this));
        }
    }
}
