/*
 * Sealed knowledge tab hierarchy whose only case is the DefaultTab object.
 */
package com.altavik.feature.knowledge.ui

sealed class KnowledgeTab {
    object DefaultTab : KnowledgeTab()
}
