package app.chat.ws

import socket.config.SocketChannelConfig

/** Makes a new [SocketChannel] for each config. */
interface ChannelFactory {
    fun createChannel(config: SocketChannelConfig): SocketChannel
}
