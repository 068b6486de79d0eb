/*
 * Injects a bottom sheet fragment through the SourceSheetInjector view of its Hilt fragment
 * component. Each onAttach overload first creates the component context wrapper if none exists
 * yet, then injects with injectSourceSheet. Both overloads share the wrapper and the injected
 * flag. A repeat attach to the same activity therefore reuses the first wrapper and skips
 * injection, and getContext returns that wrapper rather than the host context.
 */
package com.altavik.feature.project_detail.common.source.ui;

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

import app.projectdetail.source.SourceSheetInjector;

/**
 * 作用：
 * 1. 继承 SkyBottomSheetDialogFragment
 * 2. 控制 getContext 的返回
 * 3. 支持 Hilt 依赖注入
 */
public abstract class Hilt_ProjectDetailSourceBottomSheetFragment extends SkyBottomSheetDialogFragment implements GeneratedComponentManager<Object> {

    /**
     * This field is read without the lock on the fast path, so it is volatile: a thread that sees
     * it non-null also sees the fully built manager.
     */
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
        // A fragment re-attached to a new activity would keep a wrapper for the old one, so this
        // check throws in that case.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            // Both values come from the base context when the wrapper is first created, and this
            // class does not refresh them afterwards.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // A detached fragment with the flag left enabled gets null. Otherwise the wrapper is
        // returned, and it is built here if onAttach has not yet done so.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views are inflated through a clone whose context comes from FragmentComponentManager.c; the original inflater
        // is left as it was.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    // This line is reached at most once per instance. createComponentManager is
                    // public, so a subclass override changes which manager every later call sees.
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
        // The guard keeps injection to one run, since onAttach may be called through either
        // overload more than once.
        if (!injected) {
            injected = true;
            ((SourceSheetInjector) generatedComponent()).injectSourceSheet(UnsafeCasts.unsafeCast(this));
        }
    }
}
