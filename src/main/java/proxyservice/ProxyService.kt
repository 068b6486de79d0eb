package proxyservice

/**
 * The proxy service TheRouter hands out (ServiceProvider__TheRouter__20305095); its callers use it
 * only as a type, so it declares no members. app.proxy.ProxySession is its implementation.
 */
interface ProxyService
