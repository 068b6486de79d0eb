/*
 * Adds Hilt injection to a SkyBottomSheetDialogFragment subclass in the legacy package. On attach,
 * a wrapped context is built from the host once. The fragment is then injected via injectQuameVik
 * on the MyWorksSheetInjector view of the component, taken from the lazily created
 * FragmentComponentManager. The wrapper then serves as the fragment's context and as the context
 * of its layout inflater, and view models come from Hilt's fragment factory.
 */
package com.altavik.feature.project_detail.common.myworks.legacy;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.quamevik.MyWorksSheetInjector;

public abstract class Hilt_QuameVikBottomSheetFragment extends SkyBottomSheetDialogFragment implements GeneratedComponentManager<Object> {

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
        // This guards against reuse with another host. A null wrapper means the first attach;
        // otherwise findActivity on the wrapper must give back the activity now passed in.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is evaluated once, from the same base context the wrapper is built from.
            // getContext later relies on it to decide what a detached fragment returns.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The base fragment's own default factory is passed to Hilt's fragment factory as its
        // delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone is returned instead of the base inflater, so views inflated for this sheet get
        // the component wrapper as their context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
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
            // The flag is set before the component call, so whichever onAttach overload runs again
            // afterwards skips the injection.
            injected = true;
            ((MyWorksSheetInjector) generatedComponent()).injectQuameVik(UnsafeCasts.unsafeCast(this));
        }
    }
}
