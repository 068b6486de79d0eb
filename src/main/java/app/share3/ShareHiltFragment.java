/*
 * Hilt-aware bottom-sheet base for ShareBottomSheetFragment: the first attach creates a context
 * wrapper, records the context-fix flag and injects once through ShareInjector.injectShare. The
 * component manager is created on demand with double-checked locking, and the context, layout
 * inflater and ViewModel factory it exposes are all Hilt wrappers tied to this fragment.
 */
package app.share3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment;
import com.altavik.shared.share.ui.ShareBottomSheetFragment;

import app.contextfix.ContextFixFlag;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

public abstract class ShareHiltFragment extends SkyBottomSheetDialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Host context wrapped for Hilt; null until the first attach, after which ensureContext never
     * replaces it.
     */
    public ContextWrapper baseContext;
    /**
     * Only ever assigned alongside baseContext; when true, getContext still returns the wrapper
     * once super.getContext() turns null.
     */
    public boolean hasFixedContext;
    /**
     * Volatile so the unlocked null check in getComponentManager sees a manager built by another
     * thread.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Keeps injection to one call even though both onAttach overloads can run for the same attach.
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
        // No wrapper yet means a first attach and passes; otherwise the wrapper's activity must be
        // the one attaching now.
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
        // Without the flag, a detached fragment gives null like an ordinary fragment.
        if (super.getContext() == null && !this.hasFixedContext) {
            return null;
        }
        ensureContext();
        return this.baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that ViewModels resolve through this fragment's Hilt
        // component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto a wrapper of this fragment, so inflated views can reach its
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
            // Marked before injecting so a nested call returns early; the cast requires the
            // generated component to implement ShareInjector.
            this.injected = true;
            ((ShareInjector) generatedComponent()).injectShare((ShareBottomSheetFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
