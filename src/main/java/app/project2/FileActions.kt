package app.project2

import app.artifact.share.ArtifactShareResolver

internal fun isFileSupported(file: ProjectProductFileUiModel): Boolean {
  // A blank file type falls back to the output type. The same fallback is used in isSkillFile.
  val rawType = file.fileType.ifBlank { file.outputType }
  return ProjectProductDocumentKindResolver.isSupported(rawType) ||
      ProjectProductQuotePolicy.canQuoteFile(file)
}

internal fun isSkillFile(file: ProjectProductFileUiModel): Boolean {
  val fileType = file.fileType.ifBlank { file.outputType }
  return fileType.equals("gen_skill", ignoreCase = true) ||
      fileType.equals("skill", ignoreCase = true)
}

/**
 * Files whose source is a creation never offer create-with-files, share or download.
 */
internal fun isCreationAction(
  action: AnalyticsTracker,
  file: ProjectProductFileUiModel
): Boolean {
  return file.source == ProductSource.CREATION &&
      (
          action == AnalyticsTracker.CreateWithFiles ||
              action == AnalyticsTracker.Share ||
              action == AnalyticsTracker.Download
          )
}

internal fun defaultActions(): List<AnalyticsTracker> {
  return listOf(
    AnalyticsTracker.RelatedProject,
    AnalyticsTracker.AddFavorite,
    AnalyticsTracker.SaveToDrive,
    AnalyticsTracker.CreateWithFiles,
    AnalyticsTracker.Share,
    AnalyticsTracker.Download
  )
}

/**
 * The result keeps the order of defaultActions, with each filter only removing entries.
 */
internal fun availableActions(file: ProjectProductFileUiModel): List<AnalyticsTracker> {
  return defaultActions()
    .filterNot { isCreationAction(it, file) }
    .filterNot { ProjectFilePermissions.isActionAllowed(file, it.toProductAction()) }
    .filterNot {
      // Share is dropped when the resolver cannot share either the file's open request or its
      // published website link.
      it == AnalyticsTracker.Share &&
          !ArtifactShareResolver.canShare(
            openRequest = ProjectProductArtifactMapper.buildOpenRequest(file),
            linkUrl = file.publishedWebsiteUrl
          )
    }
    .filterNot { it == AnalyticsTracker.SaveToDrive && isSkillFile(file) }
    .filterNot { it == AnalyticsTracker.CreateWithFiles && !isFileSupported(file) }
}

/**
 * This `when` is exhaustive, so a new tracker value will not compile until it has a file action.
 */
internal fun AnalyticsTracker.toProductAction(): FileAction {
  return when (this) {
    AnalyticsTracker.CreateWithFiles -> FileAction.CreateWithFiles
    AnalyticsTracker.Share -> FileAction.Share
    AnalyticsTracker.Download -> FileAction.Download
    AnalyticsTracker.RelatedProject -> FileAction.RelatedProject
    AnalyticsTracker.AddFavorite -> FileAction.Favorite
    AnalyticsTracker.SaveToDrive -> FileAction.SaveToDrive
  }
}
