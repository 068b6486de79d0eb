/*
 * Groups the protocol family, interaction policy and request config passed together when
 * rendering.
 */
package app.timeline

data class ProjectDetailTimelineRenderContext(
    val protocolFamily: ProtocolFamily,
    val interactionPolicy: InteractionPolicy,
    val renderTimeEffectPolicy: ChatRequestConfig
)
