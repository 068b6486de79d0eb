package app.di;

import app.hilt.entry.ServiceHost;

import app.hilt.managers.ActivityComponentManager;

import app.hilt.managers.RetainedComponentManager;

import app.hilt.internal.GeneratedComponent;

/**
 * Entry interfaces for another component level. The class adds no members of its own.
 */
public abstract class ComponentAggregate implements ServiceHost
        , ActivityComponentManager.Entry
        , RetainedComponentManager.LifecycleEntryPoint
        , GeneratedComponent {

}
