/*
 * Wraps a SocketAdapterFactory and creates the real adapter only when it is first needed. The
 * first socket the factory matches creates the delegate. configureSocket and getSelectedProtocol
 * forward to the delegate, and they do nothing or return null while no delegate exists.
 */
package platform.security

import javax.net.ssl.SSLSocket

class DelegatingSocketAdapter(
  private val socketAdapterFactory: SocketAdapterFactory
) : SocketAdapter {

  private var delegate: SocketAdapter? = null

  override fun matchesSocket(sslSocket: SSLSocket): Boolean {
    return socketAdapterFactory.matchesSocket(sslSocket)
  }

  override fun configureSocket(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    findDelegate(sslSocket)?.configureSocket(sslSocket, hostname, protocols)
  }

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    return findDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
  }

  /**
   * Synchronized, so calls racing on the first matching socket create only one delegate. Once the
   * delegate is set, it is returned for every socket without checking again.
   */
  @Synchronized private fun findDelegate(socket: SSLSocket): SocketAdapter? {
    if (delegate == null && socketAdapterFactory.matchesSocket(socket)) {
      delegate = socketAdapterFactory.createAdapter(socket)
    }
    return delegate
  }

  override fun isSupported() = true

  interface SocketAdapterFactory {

    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun createAdapter(sslSocket: SSLSocket): SocketAdapter
  }
}
