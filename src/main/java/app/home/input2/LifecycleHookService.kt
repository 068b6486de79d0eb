package app.home.input2

/**
 * The home input's lifecycle hook that the router hands out (app.home.input.EmptyLifecycleHook when
 * nothing else is registered). Its callers call nothing on it.
 */
interface LifecycleHookService
