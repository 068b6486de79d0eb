/*
 * Defines a channelFlow builder. Each collection starts a producer coroutine that runs the block
 * against a private rendezvous channel, while the collecting coroutine drains that channel into
 * emit. The whole flow is then buffered.
 */
package app.flow

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Creates a cold Flow backed by an internal rendezvous channel.
 * Collectors receive the values sent by [block] without exposing the channel.
 */
fun <T> channelFlow(block: suspend ProducerScope<T>.() -> Unit): Flow<T> {
    // The flow body runs again for each collection, so every collector gets its own channel and
    // producer.
    val scopedChannelFlow = flow {
        coroutineScope {
            val internalChannel = Channel<T>(Channel.RENDEZVOUS)
            // The producer's outcome decides how the channel closes. Normal completion closes it
            // plainly, while a thrown error closes it with that cause, so the loop below rethrows
            // it to the collector.
            val producerJob = launch {
                runCatching {
                    coroutineScope {
                        ChannelProducerScope(this, internalChannel).block()
                    }
                }.onSuccess {
                    internalChannel.close()
                }.onFailure { throwable ->
                    internalChannel.close(throwable)
                }
            }

            // Iteration ends only when the channel is closed, and with rendezvous capacity each
            // send suspends until this loop receives it.
            for (value in internalChannel) {
                emit(value)
            }

            producerJob.cancel()
        }
    }

    // The buffer lets the upstream loop run ahead of a slow collector, by up to the default
    // buffered capacity.
    return scopedChannelFlow.buffer(Channel.BUFFERED)
}
