package com.altavik.shared.add_resource.internal

import androidx.core.content.FileProvider

/**
 * Adds no behaviour of its own; everything comes from FileProvider.
 */
internal class AddResourceFileProvider : FileProvider()
