package app.bind

/**
 * An entry point of the app component (app.di.ServiceComponentAggregate lists it); no caller reads
 * a member of it, so it declares none.
 */
interface OverlayStub
