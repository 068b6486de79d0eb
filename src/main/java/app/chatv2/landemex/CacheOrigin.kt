package app.chatv2.landemex

/** The cache origin values its callers name. */
enum class CacheOrigin {
    Aggregator,
    HistoryAdapter,
}
