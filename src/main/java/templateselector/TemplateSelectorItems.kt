/*
 * Derives display and result values for template selector items by taking the first non-blank of
 * several optional fields. The type code comes from templateType or is guessed from the file
 * extension. Preview and result builders call these helpers. The website scene forces type 4 and a
 * "website" file type, and toWebsiteItem writes the chosen cover into the image list.
 */
package templateselector

import com.cybetor.core.models.template_selector.TemplateSelectorAction
import com.cybetor.core.models.template_selector.TemplateSelectorImageList
import com.cybetor.core.models.template_selector.TemplateSelectorItem
import com.cybetor.core.models.template_selector.TemplateSelectorPreview
import com.cybetor.core.models.template_selector.TemplateSelectorResult
import com.cybetor.core.models.template_selector.TemplateSelectorScene

/**
 * Trims each value, skips nulls and blanks, and returns the first value left, or an empty string
 * if none is left; e.g. (null, "  ", " a ") gives "a".
 */
internal fun firstNonBlank(vararg values: String?): String =
  values.asSequence()
    .mapNotNull { it?.trim() }
    .firstOrNull { it.isNotBlank() }
    .orEmpty()

/**
 * A blank fileId still wins, because only null falls through to id.
 */
internal fun TemplateSelectorItem.getItemId(): String = fileId ?: id.orEmpty()

internal fun TemplateSelectorItem.getDisplayName(): String =
  firstNonBlank(languageKey?.nameKey, title, name)

internal fun TemplateSelectorItem.getDisplayTitle(): String = getDisplayName()

internal fun TemplateSelectorItem.getDescriptionText(): String =
  firstNonBlank(languageKey?.descKey, description, prompt, content)

/**
 * The first entry of the image list takes priority over the other cover fields.
 */
internal fun TemplateSelectorItem.getCoverUrl(): String =
  firstNonBlank(imageList?.firstImage, cover, overviewUrl, previewUrl, thumbnailUrl)

internal fun TemplateSelectorItem.getImageUrls(): List<String> {
  val urls = mutableListOf<String>()
  urls.add(getCoverUrl())
  urls.addAll(imageList?.otherImage ?: emptyList())
  // The cover goes first, then blanks are dropped and duplicates removed in order, so a cover
  // repeated in otherImage appears only once.
  return urls.map { it.trim() }.filter { it.isNotBlank() }.distinct()
}

/**
 * An explicit templateType, even 0, overrides the guess from the file extension.
 */
internal fun TemplateSelectorItem.getTemplateType(): Int {
  return templateType ?: getTypeFromFileType()
}

// Type codes: 1 slides, 2 spreadsheet, 3 document, 4 website, 0 unknown.
internal fun TemplateSelectorItem.getTypeFromFileType(): Int {
  // Matching ignores case, and a null file type gives 0; e.g. "PPTX" gives 1.
  return when (fileType?.lowercase().orEmpty()) {
    "html", "website" -> 4
    "ppt", "pptx" -> 1
    "doc", "docx" -> 3
    "md" -> 3
    "xlsx", "xls" -> 2
    "csv" -> 2
    "pdf" -> 3
    else -> 0
  }
}

internal fun TemplateSelectorItem.getContentUrl(): String {
  val preferredUrl =
    firstNonBlank(
      templateContent,
      fileUrl,
      screenUrl,
      previewUrl,
      content,
    )
  // Only an item with no content field and type 0 falls back to its cover; a typed item with no
  // content field gets an empty string.
  return if (preferredUrl.isBlank() && hasNoType()) {
    getCoverUrl()
  } else {
    preferredUrl
  }
}

internal fun TemplateSelectorItem.hasNoType(): Boolean =
  getTemplateType() == 0

/**
 * The file type check still marks the item as a website when an explicit templateType says
 * otherwise.
 */
internal fun TemplateSelectorItem.isWebsite(): Boolean =
  getTemplateType() == 4 ||
    fileType.equals("website", ignoreCase = true) ||
    fileType.equals("html", ignoreCase = true)

internal val TemplateSelectorItem.isHidden: Boolean
  get() = false

internal fun TemplateSelectorItem.normalizeForScene(scene: TemplateSelectorScene?): TemplateSelectorItem {
  return if (scene == TemplateSelectorScene.WEBSITE) {
    toWebsiteItem()
  } else {
    this
  }
}

internal fun TemplateSelectorItem.getFileTypeOrDefault(scene: TemplateSelectorScene?): String {
  val fileType = fileType
  // Website items turn a missing or blank file type into "website"; other items turn null into an
  // empty string and keep blank values unchanged.
  return if (scene == TemplateSelectorScene.WEBSITE || isWebsite()) {
    if (fileType.isNullOrBlank()) "website" else fileType
  } else {
    fileType.orEmpty()
  }
}

internal fun TemplateSelectorItem.getTemplateTypeForScene(scene: TemplateSelectorScene?): Int {
  return if (scene == TemplateSelectorScene.WEBSITE) {
    4
  } else {
    getTemplateType()
  }
}

internal fun TemplateSelectorItem.toPreview(
  scene: TemplateSelectorScene? = null,
): TemplateSelectorPreview {
  // In the website scene, rawTemplate holds the normalized copy with its pinned cover, not the
  // original item.
  val normalized = normalizeForScene(scene)
  return TemplateSelectorPreview(
    id = normalized.getItemId(),
    title = normalized.getDisplayTitle(),
    coverUrl = normalized.getCoverUrl(),
    category = normalized.category,
    rawTemplate = normalized,
  )
}

internal fun TemplateSelectorItem.toWebsiteItem(): TemplateSelectorItem {
  val cover = getCoverUrl()
  val updatedImageList =
    if (cover.isBlank()) {
      imageList
    } else {
      // The cover may come from a field other than the image list, so it is written into
      // firstImage; an item without an image list gets a new one.
      imageList?.copy(firstImage = cover)
        ?: TemplateSelectorImageList(firstImage = cover)
    }
  return copy(
    fileType = fileType?.takeIf { it.isNotBlank() } ?: "website",
    templateType = 4,
    imageList = updatedImageList,
  )
}

internal fun TemplateSelectorItem.toResult(
  action: TemplateSelectorAction = TemplateSelectorAction.AS_REFERENCE,
  scene: TemplateSelectorScene? = null,
): TemplateSelectorResult {
  // Unlike toPreview, this works on the item as it is; the scene changes only the file type and
  // the template type.
  val contentUrl = getContentUrl()
  val fileType = getFileTypeOrDefault(scene)
  // Type 0 becomes null, so the result carries no type instead of the unknown code.
  val normalizedType = getTemplateTypeForScene(scene).takeIf { it != 0 }
  return TemplateSelectorResult(
    templateId = getItemId(),
    name = getDisplayTitle(),
    url = contentUrl,
    fileType = fileType,
    templateType = normalizedType,
    templateFirstImage = getCoverUrl(),
    templateTypeL2 = templateTypeL2.orEmpty(),
    rawTemplate = this,
    action = action,
    detailPrompt = getDescriptionText(),
  )
}
