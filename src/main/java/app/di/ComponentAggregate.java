/*
 * Lists what the activity-retained component type must implement: Hilt's
 * ActivityRetainedComponent, the entry points that ActivityComponentManager and the
 * retained-lifecycle wrapper cast to, and GeneratedComponent. Being abstract and empty, it leaves
 * each method to a subclass.
 */
package app.di;

import dagger.hilt.android.components.ActivityRetainedComponent;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

import dagger.hilt.internal.GeneratedComponent;

public abstract class ComponentAggregate implements ActivityRetainedComponent
        , ActivityComponentManager.ActivityComponentBuilderEntryPoint
        , HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
        , GeneratedComponent {

}
