package app.projectdetail3

/** Loads a session's works a page at a time; a failure comes back in the page's error. */
internal interface MyWorksRepository {
    suspend fun fetchWorks(forceRefresh: Boolean, pageToken: String?): ProjectDetailMyWorksPage
}
