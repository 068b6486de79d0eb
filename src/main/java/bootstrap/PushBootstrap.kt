package bootstrap

/**
 * The push set-up served through TheRouter: looking it up lets its provider start the push
 * service before the first notification is handled.
 */
interface PushBootstrap
