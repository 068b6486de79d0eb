/*
 * Trims the id of the current artifact or of the requested version, rejects it if blank, and
 * fetches that file's detail from the repository.
 */
package artifact.family

import app.artifact7.ArtifactFileDetailSource
import com.cybetor.core.models.artifact.ArtifactDetailTarget

open class ArtifactDetailFetcher(private val repository: ArtifactFileDetailSource) {
    suspend fun fetch(target: ArtifactDetailTarget) = when (target) {
        is ArtifactDetailTarget.Current -> target.artifactId.trim()
        is ArtifactDetailTarget.Version -> target.versionId.trim()
    }.let { id ->
        if (id.isBlank()) throw IllegalArgumentException("detail_target_missing")
        // Only reached with a non-blank id; an id such as "   " trims to empty and throws
        // detail_target_missing before any repository call.
        repository.fetchFileDetail(id)
    }
}
