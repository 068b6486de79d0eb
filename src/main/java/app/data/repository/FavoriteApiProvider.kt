package app.data.repository

/**
 * An entry point of the app component (app.di.ServiceComponentAggregate lists it). Its reader,
 * RepositoryProvider, asks it for getApi(), which the component already gives AbTestApiProvider
 * (an AbTestController), so no member is declared here until that reader is pointed.
 */
interface FavoriteApiProvider
