/*
 * Bundles a row mapper and a row classifier, each defaulting to a fresh instance.
 */
package app.feature

import app.artifact9.ChatRowClassifier
import app.chat.artifact.ArtifactRowMapper

class RequestRoutingConfig(
    val resolver: ArtifactRowMapper = ArtifactRowMapper(),
    val openRequestMapper: ChatRowClassifier = ChatRowClassifier(),
)
