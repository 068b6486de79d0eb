/*
 * Base for a bottom-sheet dialog fragment that connects it to Hilt injection. On attach it wraps
 * the host context, then injects the fragment once through the component of a lazily created
 * FragmentComponentManager. getContext and the layout inflater hand out Hilt context wrappers, and
 * view models come from Hilt's fragment factory. Injection casts this object to
 * HomeSkillBottomSheetDialogFragment, so the concrete subclass must be that type.
 */
package app.home.skill;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment;
import com.altavik.feature.home_input.skill.HomeSkillBottomSheetDialogFragment;

import app.hilt.internal.Preconditions;
import app.hilt.internal.UnsafeCasts;

public abstract class HomeSkillBottomSheetBase extends SkyBottomSheetDialogFragment implements GeneratedComponentManager<Object> {
    // ContextWrapper for the component manager.
    public ContextWrapper contextWrapper;
    /**
     * Set true when Hilt's getContext fix is disabled; then getContext keeps returning the wrapper
     * even after the base context is gone.
     */
    public boolean contextChecked;

    // Lazily initialized in getComponentManager.
    public volatile FragmentComponentManager componentManager;

    // Lock guarding the creation of componentManager.
    public final Object componentLock = new Object();

    // This is marked as true after inject() is called.
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @SuppressWarnings("deprecation")
    @Override
    public Context getContext() {
        // With no base context and the fix active, null is reported rather than the old wrapper.
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper; // Local copy for the check below
        // A repeated attach is accepted only for the same activity the existing wrapper was built
        // from.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initContextWrapper();
        inject();
    }

    private void initContextWrapper() {
        // Built once, so later attaches reuse the first wrapper, which is why onAttach(Activity)
        // checks that the activity matches.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment get the Hilt fragment wrapper as their context instead
        // of the plain inflater context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the volatile read lets the fast path skip the lock, and the
        // re-check inside the lock stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized(componentLock) {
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

    public void inject() {
        // The flag keeps injection to a single run even though both onAttach overloads call it.
        if (!injected) {
            injected = true;
            HomeSkillInjector homeSkillInjector =
                (HomeSkillInjector) generatedComponent();

            homeSkillInjector.injectSkillFragment(
                (HomeSkillBottomSheetDialogFragment) UnsafeCasts.unsafeCast(this));

        }
    }

}
