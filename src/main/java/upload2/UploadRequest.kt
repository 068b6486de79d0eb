/*
 * Describes one file upload. Only the name, type and size are required; every other field has a
 * default, such as the knowledge bucket and page, the file resource type, no cloud save and no
 * parse-result polling.
 */
package upload2

data class UploadRequest(
    val localFilePath: String? = null,
    val fileName: String,
    val fileType: String,
    val fileSize: Long,
    val outsideUrl: String = "",
    val resourceType: UploadResourceType = UploadResourceType.FILE,
    val storageBucket: StorageBucket = StorageBucket.KNOWLEDGE,
    val businessFileType: String = "common_file_static",
    val projectId: String? = null,
    val pageSource: PageSource? = PageSource.KNOWLEDGE_PAGE,
    val businessSource: Int? = 1,
    val spaceId: String? = null,
    val saveCloud: Boolean = false,
    val needPollParseResult: Boolean = false,
    val bizTag: String? = null,
    val clientKey: String? = null,
    val traceSpec: Map<String, String> = emptyMap(),
)
