/*
 * Wraps either a quote request or a create-with-file request as one serializable submission,
 * exposing the wrapped request's action token in the same way.
 */
package app.artifact2

import java.io.Serializable

sealed interface ArtifactSubmission : Serializable {
    val actionToken: String

    data class Quote(val request: ArtifactFamilyQuoteRequest) : ArtifactSubmission {
        /**
         * Read once when the submission is built, from a request held as a val.
         */
        override val actionToken: String = request.actionToken
    }

    data class CreateWithFile(val request: ArtifactFamilyCreateWithFileRequest) : ArtifactSubmission {
        override val actionToken: String = request.actionToken
    }
}
