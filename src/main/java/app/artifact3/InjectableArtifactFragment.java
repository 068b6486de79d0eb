/*
 * Base fragment that, on attach, wraps the host context and has its generated component inject it
 * as an ArtifactGenericFamilyFragment. Both onAttach overloads keep the same wrap-then-inject
 * order, and the injected flag limits injection to one run. getContext and onGetLayoutInflater
 * hand out wrapped contexts tied to this fragment, and the component manager is built once under
 * holderLock.
 */
package app.artifact3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.zallerio.lib.arch.base.BaseFragment;
import com.altavik.shared.artifact.family.generic.ArtifactGenericFamilyFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class InjectableArtifactFragment extends BaseFragment
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked first check in componentManager sees a manager published by another
     * thread.
     */
    public volatile FragmentComponentManager componentHolder;
    public final Object holderLock = new Object();
    public ContextWrapper contextWrapper;
    public boolean contextAttached;
    public boolean injected = false;

    public FragmentComponentManager createComponentHolder() {
        return new FragmentComponentManager(this);
    }

    public void injectFragment() {
        if (!injected) {
            // Set before the call, so a later attach never injects again even if this inject
            // throws; the component must implement ArtifactFamilyInjector or the cast throws
            // ClassCastException.
            injected = true;
            Object unsafeSubClass = generatedComponent();
            ((ArtifactFamilyInjector) unsafeSubClass).inject((ArtifactGenericFamilyFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only while no host context exists and contextAttached is false; if
        // contextAttached was set true, the old wrapper is still returned after the host context
        // is gone.
        if (super.getContext() == null && !contextAttached) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach runs first so super.getContext() is available when the wrapper is built.
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on the first attach, when there is no wrapper yet, or when FragmentComponentManager.d of the existing
        // wrapper is this same activity.
        app.hilt.internal.Preconditions.checkState(contextWrapper == null
                || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto a wrapper around it, so views inflated here get a context tied
        // to this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    // Wraps the host context once, on first attach.
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAttached = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentHolder == null) {
            synchronized (holderLock) {
                if (componentHolder == null) {
                    componentHolder = createComponentHolder();
                }
            }
        }
        return componentHolder;
    }
}
