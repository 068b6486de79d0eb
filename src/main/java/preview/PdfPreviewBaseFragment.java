/*
 * Base fragment that gives a PdfPreviewFragment a Hilt-aware context and injects it once. Both
 * onAttach overloads build the context wrapper and then inject. getContext and the layout inflater
 * hand out wrapped contexts, and the component manager is created lazily behind a lock.
 */
package preview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.contextfix.ContextFixFlag;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

import com.altavik.shared.preview.fragment.BasePreviewFragment;
import com.altavik.shared.preview.internal.pdf.PdfPreviewFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class PdfPreviewBaseFragment extends BasePreviewFragment implements GeneratedComponentManagerHolder {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Passes when no wrapper exists yet or the wrapper's activity is this same activity;
        // attaching to a different activity fails the check, because the wrapper is built once and
        // would keep the old context.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        injectIfNeeded();
    }

    public ContextWrapper contextWrapper;

    public boolean useFragmentContext;

    /**
     * Builds the wrapper only once, and useFragmentContext is recorded at that same moment from
     * ContextFixFlag for the current base context.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper =
                FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
            useFragmentContext =
                ContextFixFlag.isContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // After detach, super's context is null, so this returns null unless useFragmentContext
        // was set. In that case it returns the existing wrapper, because ensureContextWrapper
        // leaves a non-null wrapper untouched.
        if (super.getContext() == null && !useFragmentContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater into a wrapper built from the base inflater and this fragment, so
        // views inflated here get the fragment-aware wrapper as their context.
        return baseInflater.cloneInContext(
            FragmentComponentManager.createContextWrapper(baseInflater, /* fragment= */ this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Double-checked locking: the volatile read skips the lock once the manager exists, and
     * componentLock makes creation happen only once.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public boolean injected = false;

    public void injectIfNeeded() {
        // Both onAttach overloads can run for one attach, so the flag turns later calls into
        // no-ops and the fragment is injected once per instance.
        if (!injected) {
            injected = true;
            ((PdfPreviewFragmentInjector) generatedComponent()).injectPdfPreviewFragment(UnsafeCasts.<PdfPreviewFragment>unsafeCast(this));
        }
    }
}
