package app.chat.source

import app.project.ProjectDetailSessionIdentity

/**
 * The sources of one project session on the server: its upload scope and identity, the file
 * references attached to it, and attaching and removing them.
 */
interface DataRepository {
    val state: ProjectDetailSourceUploadScope

    val identity: ProjectDetailSessionIdentity

    /** The file references attached to the session. */
    suspend fun fetchItem(): Result<List<ProjectDetailSourceFileRef>>

    /** Attaches the files with these ids to the session. */
    suspend fun fetchItems(items: List<String>): Result<Unit>

    /** Removes the attachment with this id from the session. */
    suspend fun fetchByKey(key: String): Result<Unit>
}
