package com.altavik.shared.add_resource.internal

import j0.BaseFileProvider

/**
 * Adds no behaviour of its own; everything comes from BaseFileProvider.
 */
internal class AddResourceFileProvider : BaseFileProvider()
