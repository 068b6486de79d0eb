/*
 * Bundles an artifact's download and quote entry policies, each defaulting to EvaluateByDetail.
 */
package com.cybetor.core.models.artifact

import java.io.Serializable
import kotlinx.serialization.Serializable as KSerializableAnnotation

/**
 * The aliased annotation avoids a clash with java.io.Serializable, so both serialization forms
 * apply.
 */
@KSerializableAnnotation
data class ArtifactEntryRestrictions(
    val download: ArtifactDownloadEntryPolicy = ArtifactDownloadEntryPolicy.EvaluateByDetail,
    val quote: ArtifactQuoteEntryPolicy = ArtifactQuoteEntryPolicy.EvaluateByDetail,
) : Serializable
