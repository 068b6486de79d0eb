/*
 * Configures SSL sockets that Conscrypt owns. It turns on session tickets, sets the application
 * protocol names to offer, and reads back the protocol that was negotiated. Sockets that are not
 * Conscrypt sockets are left untouched and report null. The companion holds a single shared
 * factory that DelegatingSocketAdapter uses to test sockets and build adapters.
 */
package platform.security

import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt
import platform.PlatformHolder
import platform.ProtocolsHolder

class ConscryptSocketAdapter : SocketAdapter {

  override fun matchesSocket(sslSocket: SSLSocket): Boolean {
    return Conscrypt.isConscrypt(sslSocket)
  }

  override fun configureSocket(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    if (matchesSocket(sslSocket)) {
      Conscrypt.setUseSessionTickets(sslSocket, true)
      // The protocol list is turned into name strings by ProtocolsHolder.protocolNames before it
      // is handed to Conscrypt.
      Conscrypt.setApplicationProtocols(sslSocket,
          ProtocolsHolder.protocolNames(protocols).toTypedArray())
    }
  }

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    return if (matchesSocket(sslSocket)) {
      Conscrypt.getApplicationProtocol(sslSocket)
    } else
      null
  }

  override fun isSupported(): Boolean {
    return PlatformHolder.isSupported()
  }

  companion object ConscryptFactory {

    private val factory = object : DelegatingSocketAdapter.SocketAdapterFactory {

      override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        // Unlike the adapter's own matchesSocket, this also requires PlatformHolder.isSupported().
        // As a result, no adapter is created on a platform without that support.
        return PlatformHolder.isSupported() && Conscrypt.isConscrypt(sslSocket)
      }

      override fun createAdapter(sslSocket: SSLSocket): SocketAdapter {
        return ConscryptSocketAdapter()
      }
    }

    fun getFactory(): DelegatingSocketAdapter.SocketAdapterFactory {
      return factory
    }
  }
}
