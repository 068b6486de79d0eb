package com.altavik.feature.project_detail.common.myworks

import app.artifact2.ArtifactDetailHydrationActionFacts

internal object FactsTargetMapper {

    /**
     * Order matters: a file sheet request wins over a quote request, and with neither the loading
     * state is returned.
     */
    fun mapFacts(facts: ArtifactDetailHydrationActionFacts): FolderActions =
        when {
            facts.createWithFileSheetRequest != null ->
                FolderActions.OutlineUiStateSuccess(
                    requireNotNull(facts.createWithFileSheetRequest)
                )
            facts.quoteRequest != null ->
                FolderActions.OutlineUiStateError(
                    requireNotNull(facts.quoteRequest)
                )
            else -> FolderActions.OutlineUiStateLoading
        }
}
