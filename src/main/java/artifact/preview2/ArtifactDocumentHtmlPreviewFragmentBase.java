/*
 * Connects an HTML preview fragment to Hilt. On attach it wraps the host context in a component
 * context and injects once, using the component of a FragmentComponentManager that is built lazily
 * under componentLock. getContext, the ViewModel factory and the layout inflater all route through
 * that component, so views and ViewModels made here share its bindings. The subclass must be an
 * ArtifactDocumentHtmlPreviewFragment, because inject casts this to that type.
 */
package artifact.preview2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.zallerio.lib.arch.base.BaseFragment;
import com.altavik.shared.artifact.family.document.ArtifactDocumentHtmlPreviewFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

import app.contextfix.ContextFixFlag;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class ArtifactDocumentHtmlPreviewFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {
    public ContextWrapper componentContext;
    /**
     * Stores ContextFixFlag.isContextFixDisabled for the host; when true, getContext returns the
     * wrapper even after the host context is null.
     */
    public boolean contextInjected;
    /**
     * Volatile so that the unlocked first null check in componentManager never sees a half-built
     * manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Makes inject run only once, however many times onAttach fires.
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
        // Reattaching to a different activity than the wrapper was built for fails here with
        // IllegalStateException.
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
                // Rechecked inside the lock so that two racing threads cannot each create a
                // manager.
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
            // Flagged before injecting, so a nested call during injection returns at once.
            this.injected = true;
            HtmlPreviewInjector modInj = (HtmlPreviewInjector) this.generatedComponent();
            modInj.injectHtmlPreview(
                    (ArtifactDocumentHtmlPreviewFragment) UnsafeCasts.unsafeCast(this)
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
        // After detach, super.getContext is null, and this yields null unless contextInjected is
        // true.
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
        // The cloned inflater carries the component wrapper, so inflated views can reach the
        // fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
