package com.altavik.feature.project_detail.common.myworks

import app.artifact2.ArtifactFamilyCreateWithFileSheetRequest
import app.artifact2.ArtifactFamilyQuoteRequest

/**
 * Where a hydrated artifact's action facts lead a My Works row: its create-with-file sheet, its
 * quote, or nothing yet.
 */
internal sealed interface FactsTarget {
    data class CreateWithFile(val request: ArtifactFamilyCreateWithFileSheetRequest) : FactsTarget

    data class Quote(val request: ArtifactFamilyQuoteRequest) : FactsTarget

    data object None : FactsTarget
}
