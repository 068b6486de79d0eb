/*
 * Turns an artifact render model and its action state into an outline display state plus an entry
 * capability, keeping no state between calls. resolveOutline picks server info from the hydration
 * state first, then chooses sections and keeps only those that map to at least one display item.
 * The outline URL and a detail target come next; the target falls back from the action state to
 * the model and then to server info. Both the display state and canOpen are then built from these
 * values.
 */
package app.timeline

import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.OutlineParser
import app.chat.outline.ArtifactUrlResolver
import chat.pptoutline.OutlineSectionMapper
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactServerInfo

/**
 * 大纲解析：由 model 与 [ProjectDetailArtifactActionState] 纯投影出显示态与入口能力，不持有状态。
 */
internal object OutlineResolver {

  /** 取 server_info 的 `artifact_id`，去首尾空白，空白则为 null。 */
  private fun ArtifactServerInfo.artifactIdOf(): String? =
    artifactId?.trim()?.takeIf { it.isNotBlank() }

  /** 取 server_info 的 `version_id`，去首尾空白，空白则为 null。 */
  private fun ArtifactServerInfo.versionIdOf(): String? =
    versionId?.trim()?.takeIf { it.isNotBlank() }

  /** 取 model 侧 `artifact_id`，去首尾空白，空白则为 null。 */
  private fun ChatV2ArtifactRenderModel.currentArtifactIdOf(): String? =
    artifactId?.trim()?.takeIf { it.isNotBlank() }

  /** 取 model 侧 `version_id`，去首尾空白，空白则为 null。 */
  private fun ChatV2ArtifactRenderModel.currentVersionIdOf(): String? =
    versionId?.trim()?.takeIf { it.isNotBlank() }

  /**
   * 能版本化优先于纯 id：有 `version_id` 时给 Version（附带 `artifact_id`），
   * 否则有 `artifact_id` 时给 Current，否则 null。
   */
  private fun targetFromServerInfo(serverInfo: ArtifactServerInfo): ArtifactDetailTarget? {
    // Version wins even without an artifact id; e.g. version_id " v2 " with a blank artifact_id
    // gives Version(versionId = "v2", artifactId = null).
    val versionId = serverInfo.versionIdOf()
    if (versionId != null) return ArtifactDetailTarget.Version(versionId = versionId, artifactId = serverInfo.artifactIdOf())
    val artifactId = serverInfo.artifactIdOf()
    return if (artifactId != null) ArtifactDetailTarget.Current(artifactId = artifactId) else null
  }

  /**
   * This builds the same Version-over-Current choice from the model's own ids, and it is tried
   * before server info in the target fallback chain.
   */
  private fun targetFromModel(model: ChatV2ArtifactRenderModel): ArtifactDetailTarget? {
    val versionId = model.currentVersionIdOf()
    if (versionId != null) return ArtifactDetailTarget.Version(versionId = versionId, artifactId = model.currentArtifactIdOf())
    val artifactId = model.currentArtifactIdOf()
    return if (artifactId != null) ArtifactDetailTarget.Current(artifactId = artifactId) else null
  }

  /**
   * 字段映射：
   *  - sections：hydration 为 Success 且其 outlineSections 非空则用之，否则用 model 的；
   *    只保留能映射出展示项的 section。
   *  - `outlineUrl`：走 [ArtifactUrlResolver.resolveModelUrl]。
   *  - `target`：[ProjectDetailArtifactActionState.target] → model → server_info。
   *  - `entryCapability.canOpen`：`hasSections || !outlineUrl.isNullOrBlank() || target != null`。
   */
  fun resolveOutline(
    model: ChatV2ArtifactRenderModel,
    actionState: ProjectDetailArtifactActionState,
  ): ProjectDetailArtifactOutlineResolvedState {
    // Server info feeds both the URL resolver and the last target fallback, so it is resolved once
    // here.
    val serverInfo = resolveServerInfo(actionState)

    val hydration = actionState.hydration
    // An empty Success list falls back to the model's sections, so a hydration that returned
    // nothing does not hide sections the model already has.
    val hydratedSections = (hydration as? ArtifactHydrationState.Success)
      ?.outlineSections
      ?.takeIf { it.isNotEmpty() }
      ?: model.outlineSections
    // Each section is mapped on its own and dropped if it yields no display items, so Ready only
    // ever receives sections that render something.
    val sections = OutlineParser.fillSections(hydratedSections)
      .filter { OutlineSectionMapper.toDisplays(listOf(it)).isNotEmpty() }

    val outlineUrl = ArtifactUrlResolver.instance.resolveModelUrl(model, serverInfo)
    val target = actionState.target
      ?: targetFromModel(model)
      ?: serverInfo?.let { targetFromServerInfo(it) }

    // displayState 选择优先级：sections 非空 > Unavailable 的 reason > Success 但无 sections > Parsing。
    val sectionsReady = sections.isNotEmpty()
    // With no usable sections, Unavailable passes its own reason through, which may be null.
    // Success gives the fixed reason outline_parse_empty, and any other hydration state stays
    // Parsing.
    val displayState = when {
      sections.isNotEmpty() -> OutlineDisplayState.Ready(sections)
      hydration is ArtifactHydrationState.Unavailable ->
        OutlineDisplayState.ParseFailed(hydration.reason)
      hydration is ArtifactHydrationState.Success ->
        OutlineDisplayState.ParseFailed("outline_parse_empty")
      else -> OutlineDisplayState.Parsing
    }

    // Opening can be allowed while still Parsing; e.g. a blank URL with a Current target gives
    // canOpen true and hasSections false.
    val canOpen = sectionsReady || outlineUrl.isNullOrBlank().not() || target != null
    return ProjectDetailArtifactOutlineResolvedState(
      displayState = displayState,
      entryCapability = ProjectDetailArtifactOutlineEntryCapability(
        canOpen = canOpen,
        hasSections = sectionsReady,
        outlineUrl = outlineUrl,
        target = target,
      ),
    )
  }

  /**
   * Success uses only its own server info, even when that is null. Unavailable falls back to the
   * initial server info, and every other state uses the initial one.
   */
  private fun resolveServerInfo(
    actionState: ProjectDetailArtifactActionState,
  ): ArtifactServerInfo? = when (val h = actionState.hydration) {
    is ArtifactHydrationState.Success -> h.serverInfo
    is ArtifactHydrationState.Unavailable -> h.serverInfo ?: actionState.initialServerInfo
    else -> actionState.initialServerInfo
  }
}
