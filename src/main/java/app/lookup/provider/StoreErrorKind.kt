package app.lookup.provider

/** Why the session bootstrap store failed. */
enum class StoreErrorKind { WriteFailed, InvalidScope, ReadFailed, CorruptRecord, UnknownSchema }
