/*
 * Remembers one host per owner, dismissing the previous host when another registers. remove()
 * clears an entry only for its current host, and owners are weakly held keys.
 */
package banner

import java.util.WeakHashMap

internal class HostRegistry {
    private val hosts = WeakHashMap<Any, Any>()

    @Synchronized
    fun <T : Any> register(
        owner: Any,
        host: T,
        dismiss: (T) -> Unit
    ) {
        val previous = hosts[owner]
        if (previous != null && previous !== host) {
            @Suppress("UNCHECKED_CAST")
            (dismiss as (Any) -> Unit).invoke(previous)
        }
        hosts[owner] = host
    }

    @Synchronized
    fun remove(owner: Any, host: Any) {
        if (hosts[owner] === host) {
            hosts.remove(owner)
        }
    }
}
