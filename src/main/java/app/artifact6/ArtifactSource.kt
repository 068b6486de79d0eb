/*
 * Implementers expose a CurrentActivityHolder through the bundle property.
 */
package app.artifact6

interface ArtifactSource {
    val bundle: CurrentActivityHolder
}
