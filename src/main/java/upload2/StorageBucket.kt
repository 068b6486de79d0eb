package upload2

/** Where an uploaded file is kept: the knowledge base or the common bucket (avatars, feedback). */
enum class StorageBucket {
    KNOWLEDGE,
    COMMON,
}
