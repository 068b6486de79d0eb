package app.chat.data

/**
 * Each method returns the unwrapped payload as Any rather than a typed result.
 */
interface ChatDataSource {
    suspend fun quiteGroupChat(): Any

    suspend fun loadMessages(pageSize: Int, offset: String): Any

    suspend fun sendMessages(ids: List<String>?): Any
}
