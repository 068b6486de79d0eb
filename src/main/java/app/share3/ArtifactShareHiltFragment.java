/*
 * Bottom-sheet base wired into Hilt's fragment component: on the first attach it wraps the host
 * context, reads the context-fix flag and injects itself once through ArtifactShareInjector. The
 * component manager is built lazily under a lock, and getContext, the layout inflater and the
 * default ViewModel factory all route through Hilt wrappers so the fragment's component can be
 * reached from them.
 */
package app.share3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment;
import com.altavik.shared.share.ui.ArtifactShareBottomSheetFragment;

import app.contextfix.ContextFixFlag;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

public abstract class ArtifactShareHiltFragment extends SkyBottomSheetDialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Wrapper around the host context, built once by ensureContext; a non-null value means an
     * attach has already happened.
     */
    public ContextWrapper baseContext;
    /**
     * Set together with baseContext, so it is true only once a wrapper exists; when true,
     * getContext keeps returning the wrapper after the host context is gone.
     */
    public boolean hasFixedContext;
    /**
     * Volatile so that a manager written inside the lock is seen by threads that check it without
     * locking.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Both onAttach overloads may run for one attach, and this flag keeps injection to a single
     * call.
     */
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.baseContext;
        boolean sameActivity = true;
        // A first attach, with no wrapper yet, passes; a later attach must resolve to the same
        // activity the wrapper was built on.
        if (!(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity)) {
            sameActivity = false;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectIfNeeded();
    }

    private void ensureContext() {
        if (this.baseContext == null) {
            this.baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasFixedContext = ContextFixFlag.isContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With the flag off, a detached fragment reports no context, as a plain fragment would.
        if (super.getContext() == null && !this.hasFixedContext) {
            return null;
        }
        ensureContext();
        return this.baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps super's factory so that ViewModels can be built through this fragment's Hilt
        // component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get a context that wraps this fragment, which lets them reach its
        // component.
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

    public void injectIfNeeded() {
        if (!this.injected) {
            // The flag is set before injecting, so a nested call cannot inject twice; the cast
            // requires the generated component to implement ArtifactShareInjector.
            this.injected = true;
            ((ArtifactShareInjector) generatedComponent()).inject((ArtifactShareBottomSheetFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
