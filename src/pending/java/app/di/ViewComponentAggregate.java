package app.di;

import app.hilt.internal.GeneratedComponent;

import app.hilt.viewmodel.ViewModelFactoryBindings;

import app.hilt.entry.ServiceEntry;

/**
 * Entry interfaces for the view component level. The class adds no members of its own.
 */
public abstract class ViewComponentAggregate implements ServiceEntry,
        ViewModelFactoryBindings.Entry,
        GeneratedComponent {

}
