package app.timeline

/**
 * [OutlineResolver.resolveOutline] 的返回值，承载两件事——
 *   1) 副标题渲染所需的显示态（[displayState]）；
 *   2) 副标题点击所需的入口能力（[entryCapability]）。
 */
internal data class ProjectDetailArtifactOutlineResolvedState(
  val displayState: OutlineDisplayState,
  val entryCapability: ProjectDetailArtifactOutlineEntryCapability,
)
