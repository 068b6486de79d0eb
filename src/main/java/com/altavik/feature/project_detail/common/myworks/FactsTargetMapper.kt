package com.altavik.feature.project_detail.common.myworks

import app.artifact2.ArtifactDetailHydrationActionFacts

internal object FactsTargetMapper {

    /**
     * Order matters: a file sheet request wins over a quote request, and with neither None is
     * returned.
     */
    fun mapFacts(facts: ArtifactDetailHydrationActionFacts): FactsTarget =
        when {
            facts.createWithFileSheetRequest != null ->
                FactsTarget.CreateWithFile(
                    requireNotNull(facts.createWithFileSheetRequest)
                )
            facts.quoteRequest != null ->
                FactsTarget.Quote(
                    requireNotNull(facts.quoteRequest)
                )
            else -> FactsTarget.None
        }
}
