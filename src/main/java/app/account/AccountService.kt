package app.account

/**
 * The current account, handed over lazily (the component passes DoubleCheck.lazy of its account
 * manager, so reading it does not build the manager while the HTTP client is being built);
 * get() gives the app.result.SdkApi.
 */
typealias AccountService = dagger.Lazy<*>
