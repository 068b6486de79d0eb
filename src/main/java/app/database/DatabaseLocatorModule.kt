package app.database

/** Holds the database locator's entry point of the app component. */
object DatabaseLocatorModule {
    /**
     * An entry point of the app component (app.di.ServiceComponentAggregate lists it); no caller
     * reads a member of it, so it declares none.
     */
    interface ServiceProvider
}
