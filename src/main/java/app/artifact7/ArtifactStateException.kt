/*
 * An IllegalStateException that carries a numeric errorCode beside a non-null message.
 */
package app.artifact7

class ArtifactStateException(
    val errorCode: Int,
    override val message: String,
) : IllegalStateException(message)
