package app.timeline

import app.chat.artifact.ChatV2ArtifactOutlineSection

/**
 * 大纲显示状态 sealed：
 * - [Ready]：过滤空壳后至少 1 个 section。
 * - [ParseFailed]：没有可用 section 且已有结论，携带 [ParseFailed.reason]。
 * - [Parsing]：没有可用 section 且尚无结论。
 */
sealed interface OutlineDisplayState {
  /**
   * OutlineResolver builds this only when the filtered section list is non-empty.
   */
  data class Ready(val sections: List<ChatV2ArtifactOutlineSection>) : OutlineDisplayState

  /** 解析失败：[reason] 为失败原因，可为 null。 */
  data class ParseFailed(val reason: String?) : OutlineDisplayState

  /**
   * Chosen only when there are no usable sections and hydration is neither Success nor
   * Unavailable.
   */
  data object Parsing : OutlineDisplayState
}
