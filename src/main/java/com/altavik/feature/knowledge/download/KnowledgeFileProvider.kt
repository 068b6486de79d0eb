/*
 * Module-internal FileProvider subclass that adds no behavior of its own.
 */
package com.altavik.feature.knowledge.download

import androidx.core.content.FileProvider

internal class KnowledgeFileProvider : FileProvider()
