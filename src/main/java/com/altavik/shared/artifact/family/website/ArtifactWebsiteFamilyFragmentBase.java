package com.altavik.shared.artifact.family.website;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.zallerio.lib.arch.base.BaseFragment;


/**
 * Base for ArtifactWebsiteFamilyFragment. It wraps the context once and injects once, on attach.
 */
public abstract class ArtifactWebsiteFamilyFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    public ContextWrapper contextWrapper;
    public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public boolean hasBaseContext;

    @Override
    public void onAttach(Context context) {
        // super runs first so a base context exists before initContext wraps it.
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper currentWrapper = this.contextWrapper;
        // The wrapper is built only once. Re-attaching to a different activity fails this check
        // instead of keeping a wrapper bound to the old one.
        app.hilt.internal.Preconditions.checkState(currentWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(currentWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // Only the first call builds the wrapper and records hasBaseContext; later calls,
        // including from getContext, reuse it.
        if (this.contextWrapper == null) {
            this.contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasBaseContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Lazily creates the component manager with double-checked locking.
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    public void inject() {
        // Both onAttach overloads call this, and the flag keeps injection to once per instance.
        if (!this.injected) {
            this.injected = true;
            ((ArtifactWebsiteFamilyInjector) generatedComponent()).injectWebsiteFamily((ArtifactWebsiteFamilyFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // If super has no context and none was recorded when wrapping, this returns null instead
        // of building a wrapper.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        initContext();
        return this.contextWrapper;
    }

    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Returns a clone of the super inflater, not that inflater itself.
        return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public ArtifactWebsiteFamilyFragmentBase() {
    }
}
