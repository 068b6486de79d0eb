/*
 * Decides which entries a product file's overflow menu shows. defaultActions gives the full menu
 * in display order, and availableActions passes that list through a chain of filters that read the
 * file's source, share eligibility, file type and support status. Because the chain only removes
 * entries, the menu keeps the default order. isFileSupported and isSkillFile read the file's type,
 * and toProductAction converts each menu entry to the FileAction used for the checks.
 */
package app.project2

import app.artifact.share.ArtifactShareResolver

internal fun isFileSupported(file: ProjectProductFileUiModel): Boolean {
  // A blank fileType (empty or whitespace) falls back to outputType; the file counts as supported
  // if either the kind resolver accepts that type or the quote policy can quote the file.
  val rawType = file.fileType.ifBlank { file.outputType }
  return ProjectProductDocumentKindResolver.isSupported(rawType) ||
      ProjectProductQuotePolicy.canQuoteFile(file)
}

internal fun isSkillFile(file: ProjectProductFileUiModel): Boolean {
  // Uses the same blank fallback as isFileSupported, and the match ignores case, so "SKILL" or
  // "Gen_Skill" both count.
  val fileType = file.fileType.ifBlank { file.outputType }
  return fileType.equals("gen_skill", ignoreCase = true) ||
      fileType.equals("skill", ignoreCase = true)
}

internal fun isCreationAction(
  action: FileMenuAction,
  file: ProjectProductFileUiModel
): Boolean {
  // Only files from ProductSource.CREATION have creation actions; for them availableActions drops
  // CreateWithFiles, Share and Download.
  return file.source == ProductSource.CREATION &&
      (
          action == FileMenuAction.CreateWithFiles ||
              action == FileMenuAction.Share ||
              action == FileMenuAction.Download
          )
}

internal fun defaultActions(): List<FileMenuAction> {
  return listOf(
    FileMenuAction.RelatedProject,
    FileMenuAction.AddFavorite,
    FileMenuAction.SaveToDrive,
    FileMenuAction.CreateWithFiles,
    FileMenuAction.Share,
    FileMenuAction.Download
  )
}

internal fun availableActions(file: ProjectProductFileUiModel): List<FileMenuAction> {
  return defaultActions()
    .filterNot { isCreationAction(it, file) }
    .filterNot { ProjectFilePermissions.isActionAllowed(file, it.toProductAction()) }
    .filterNot {
      // Share is removed only when the share resolver rejects the open request built from the file
      // together with its published website URL.
      it == FileMenuAction.Share &&
          !ArtifactShareResolver.canShare(
            request = ProjectProductArtifactMapper.buildOpenRequest(file),
            publishedWebsiteUrl = file.publishedWebsiteUrl
          )
    }
    .filterNot { it == FileMenuAction.SaveToDrive && isSkillFile(file) }
    .filterNot { it == FileMenuAction.CreateWithFiles && !isFileSupported(file) }
}

/**
 * The when has no else, so a new FileMenuAction value will not compile until it is mapped here.
 */
internal fun FileMenuAction.toProductAction(): FileAction {
  return when (this) {
    FileMenuAction.CreateWithFiles -> FileAction.CreateWithFiles
    FileMenuAction.Share -> FileAction.Share
    FileMenuAction.Download -> FileAction.Download
    FileMenuAction.RelatedProject -> FileAction.RelatedProject
    FileMenuAction.AddFavorite -> FileAction.Favorite
    FileMenuAction.SaveToDrive -> FileAction.SaveToDrive
  }
}
