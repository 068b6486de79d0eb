/*
 * Holds a title string with its RemoteSourceKind, an authoritative flag and an optional offset.
 */
package app.ralvedor

data class LandeMexThreadTitleState(
    val value: String,
    val source: RemoteSourceKind,
    val authoritative: Boolean,
    val offset: Long? = null,
)
