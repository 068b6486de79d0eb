package app.store

import app.homeconfig.ForegroundRefreshObserver

/**
 * 提供 store 的接口。
 */
internal interface StoreProvider {
    /**
     * Implementers expose a single read-only ForegroundRefreshObserver.
     */
    val store: ForegroundRefreshObserver
}
