/*
 * Subclasses FileProvider unchanged, giving it its own class name.
 */
package com.altavik.shared.artifact.internal.download

import androidx.core.content.FileProvider

class ArtifactDownloadedFilesFileProvider : FileProvider()
