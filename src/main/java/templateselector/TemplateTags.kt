/*
 * Picks tags for a scene: none for sheets, otherwise the trimmed non-blank raw tags.
 */
package templateselector

import com.cybetor.core.models.template_selector.TemplateSelectorScene

internal fun resolveTags(
  scene: TemplateSelectorScene,
  rawTags: List<String>,
  fallbackTags: () -> List<String>,
): List<String> {
  if (scene == TemplateSelectorScene.SHEET) return emptyList()
  val normalized =
    rawTags
      .map { it.trim() }
      .filter { it.isNotBlank() }
  // The fallback runs only when no usable raw tag is left.
  return normalized.ifEmpty { fallbackTags() }
}
