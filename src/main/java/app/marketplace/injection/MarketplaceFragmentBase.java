/*
 * Base fragment that injects dependencies into SkillMarketplaceListFragment when it attaches and
 * gives it a context wrapped by FragmentComponentManager. Both onAttach overloads create the
 * wrapper once, cache a flag read from the host context, and call inject, which runs
 * injectMarketplaceFragment at most once. getContext and onGetLayoutInflater both hand out wrapped
 * contexts. The component manager is built lazily under componentLock, and view models come from a
 * factory that wraps the superclass one.
 */
package app.marketplace.injection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceListFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

public abstract class MarketplaceFragmentBase extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    public ContextWrapper contextWrapper;
    /**
     * Read only once, when the first wrapper is created. When true, getContext keeps returning the
     * cached wrapper even after super.getContext() becomes null.
     */
    public boolean contextFixDisabled;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // androidx's Fragment.onAttach(Context) calls onAttach(Activity) when the host has an
        // activity, so this ensureContext and inject may be a second pass. The null check and the
        // injected flag make that second pass do nothing.
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity = true;
        // sameActivity turns false only when a wrapper already exists and FragmentComponentManager.d of it differs from
        // this activity.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        }
        // Rejects attaching to a different activity, because the cached wrapper is never reset and
        // still points at the first activity.
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public Context getContext() {
        // Example: after detach, super.getContext() is null, so while the fix is enabled this
        // returns null instead of a wrapper for the old host.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Uses the same double-checked locking as componentManager in the activity bases; the
        // volatile field keeps an unlocked read from seeing a half-built manager.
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

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public void inject() {
        // Set before injecting, so a second onAttach does not inject again; the cast throws if generatedComponent()
        // has another type.
        if (!injected) {
            injected = true;
            ((MarketplaceFragmentInjector) generatedComponent()).injectMarketplaceFragment(
                    (SkillMarketplaceListFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext leaves the inflater from super unchanged and returns a copy bound to the
        // FragmentComponentManager.c context for this fragment's views.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
