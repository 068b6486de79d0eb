/*
 * Gives the view-model component the entry point that HiltViewModelFactory casts to for its
 * factories.
 */
package app.di;

import dagger.hilt.internal.GeneratedComponent;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import dagger.hilt.android.components.ViewModelComponent;

public abstract class ViewComponentAggregate implements ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        GeneratedComponent {

}
