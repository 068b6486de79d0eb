package app.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel

/**
 * The producer side of [channelFlow]: the block runs in [scope] and sends into [channel].
 */
internal class ChannelProducerScope<T>(
    scope: CoroutineScope,
    override val channel: SendChannel<T>,
) : ProducerScope<T>, CoroutineScope by scope, SendChannel<T> by channel
