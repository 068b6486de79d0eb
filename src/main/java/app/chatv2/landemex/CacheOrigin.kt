package app.chatv2.landemex

/** logName is the stage name the filter log writes. */
enum class CacheOrigin(val logName: String) {
    Aggregator("aggregator"),
    HistoryAdapter("history_adapter"),
}
