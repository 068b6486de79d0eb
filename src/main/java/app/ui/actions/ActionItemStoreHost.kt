package app.ui.actions

/**
 * An entry point of the app component (app.di.ServiceComponentAggregate lists it); no caller reads
 * a member of it, so it declares none.
 */
interface ActionItemStoreHost
