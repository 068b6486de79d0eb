/*
 * Holds the parameters for opening an artifact as one immutable value that both
 * kotlinx.serialization and Java serialization can carry; only mode is required, everything else
 * has a default.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

/**
 * Java serialization of an instance throws NotSerializableException unless the nested types held
 * at runtime are also serializable. Note that isFileTaskFinish defaults to true, while taskStatus
 * stays null unless set.
 */
@Serializable
data class ArtifactOpenRequest(
    val mode: ArtifactEntryMode,
    val serverInfo: ArtifactServerInfo? = null,
    val ref: ArtifactRef = ArtifactRef(),
    val origin: ArtifactOrigin = ArtifactOrigin(),
    val restrictions: ArtifactEntryRestrictions = ArtifactEntryRestrictions(),
    val isStreaming: Boolean = false,
    val isShare: Boolean = false,
    val isFileTaskFinish: Boolean = true,
    val taskStatus: Boolean? = null,
    val artifactGroupKey: String = "",
    val disableQuote: Boolean = false,
    val disableDownload: Boolean = false,
    val softInterceptHit: Boolean = false,
    val softInterceptCtaTitle: String = "",
    val softInterceptCtaButton: String = "",
    val softInterceptTips: String = "",
    val softInterceptTrialTitle: String = "",
    val softInterceptTrialButton: String = "",
    val softInterceptTrialTips: String = "",
    val pptPageUrls: List<String> = emptyList(),
    val artifactPageUrls: List<String> = emptyList(),
    val downloadStatusKey: String = ""
) : java.io.Serializable
