package analytics3

/**
 * A destination that AnalyticsTracker started with start() and hands each event to; its
 * destinationType decides which events it gets and under which name.
 */
interface AnalyticsSink {
    fun start(config: AnalyticsConfig)
    fun destinationType(): DestinationType
    fun send(event: AnalyticsEvent)
}
