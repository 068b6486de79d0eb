/*
 * Connects a fragment to Hilt. On attach it wraps the host context in a component context, then
 * injects the fragment once through the component of a lazily built FragmentComponentManager.
 * getContext, the default ViewModel factory and the layout inflater all go through that component,
 * so inflated views and ViewModels share its bindings. The concrete subclass must be an
 * ArtifactDocumentFamilyFragment, or the cast in inject fails.
 */
package artifact.preview2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.zallerio.lib.arch.base.BaseFragment;
import com.altavik.shared.artifact.family.document.ArtifactDocumentFamilyFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

import app.contextfix.ContextFixFlag;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class ArtifactDocumentFamilyFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {
    public ContextWrapper componentContext;
    /**
     * Holds the result of ContextFixFlag.isContextFixDisabled; when true, getContext keeps
     * returning the wrapper after the host context is gone.
     */
    public boolean contextInjected;
    /**
     * Volatile so that the unlocked null check in componentManager sees a manager fully published
     * by another thread.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Guards inject so that repeated onAttach calls inject only once.
     */
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContext();
        this.inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A fragment reattached to a different activity would keep a wrapper around the old one,
        // so that case throws IllegalStateException here.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        this.inject();
    }

    private void initContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextInjected = ContextFixFlag.isContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                // This second check inside the lock stops two threads that both saw null from
                // building two managers.
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void inject() {
        if (!this.injected) {
            // Set before injecting, so a reentrant call during injection does nothing.
            this.injected = true;
            DocumentFamilyInjector modInj = (DocumentFamilyInjector) this.generatedComponent();
            modInj.injectDocumentFamily(
                    (ArtifactDocumentFamilyFragment) UnsafeCasts.unsafeCast(this)
            );
            return;
        }
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Once detached, super.getContext is null, and this returns null unless contextInjected is
        // set.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        } else {
            this.initContext();
            return this.componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
