package com.altavik.feature.mine

import androidx.core.content.FileProvider

/**
 * An empty subclass gives the profile page's camera provider a class name of its own for a separate
 * manifest entry.
 */
class MineFileProvider : FileProvider()
