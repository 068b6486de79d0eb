/*
 * Exposes the view model's supportsCreateWithFile check as a String-to-Boolean function; invoke
 * delegates through isCreateWithFileSupported.
 */
package com.altavik.shared.artifact.family

private class SupportsCreateWithFileRef(
    private val receiver: ArtifactFamilyViewModel
) : (String) -> Boolean {
    fun isCreateWithFileSupported(p0: String): Boolean =
        receiver.supportsCreateWithFile(p0)

    override fun invoke(p1: String): Boolean =
        isCreateWithFileSupported(p1)
}
