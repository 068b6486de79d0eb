/*
 * Loads a paged list of product groups, or a filtered flat list of product files, from two
 * backends through one data source, and merges each page by last-update time. Each call runs both
 * requests at once in a coroutine scope. It wraps each request in a Result so that one failing
 * side does not cancel the other, and it throws only when both were requested and neither returned
 * a response. The caller must pass the paging fields of each ProjectProductsLoadResult back as the
 * next ProjectProductsPagingState, because that state alone decides which source still has pages.
 * The file-level helpers turn raw backend records into UI models and normalize ids, versions,
 * sizes and timestamps.
 */
package app.project2

import app.landemex.LogRegistry
import app.project.artifact.isNetworkError
import app.project.artifact.wrapNetworkErrors
import com.altavik.feature.project.products.ProjectProductsCreationArtifact
import com.altavik.feature.project.products.ProjectProductsCreationGroupedRequest
import com.altavik.feature.project.products.ProjectProductsCreationListRequest
import com.altavik.feature.project.products.ProjectProductsCreationProject
import com.altavik.feature.project.products.ProjectProductsGatewayArtifact
import com.altavik.feature.project.products.ProjectProductsGatewayFileUrl
import com.altavik.feature.project.products.ProjectProductsGatewayProject
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Loads products from two sources, creation and gateway, in parallel and merges them newest first.
 * Each source keeps its own paging position in ProjectProductsLoadResult.
 */
class ProductsRepositoryImpl(
  private val dataSource: ProjectProductsCreationRepository,
) : ProductsRepository {
  /**
   * Starts from a fresh paging state with forceRefresh, so both sources are requested from their
   * first page whatever paging came before.
   */
  override suspend fun loadProducts(): ProjectProductsLoadResult =
    loadGroups(
      state = ProjectProductsPagingState(),
      forceRefresh = true,
    )

  /**
   * A query that is null, empty or only whitespace becomes null after trimming, so the sources get
   * either a real search term or none.
   */
  override suspend fun loadFilteredProducts(
    query: String?,
    filter: ProjectProductsFilterState,
    state: ProjectProductsPagingState,
    forceRefresh: Boolean,
  ): ProjectProductsLoadResult =
    searchFiles(
      query = query?.trim()?.ifEmpty { null },
      filter = filter,
      state = state,
      forceRefresh = forceRefresh,
    )

  /**
   * Returns the product unchanged unless it needs a gateway lookup (see needsGatewayResolve); only
   * then is a request made to fill its blank fields.
   */
  override suspend fun upsertRecentRead(product: ProjectProductFileUiModel): ProjectProductFileUiModel {
    if (!product.needsGatewayResolve()) {
      return product
    }
    return product.resolveFromGatewayList()
  }

  /**
   * Makes the same request as loadProducts: a fresh state with forceRefresh, which drops any
   * earlier paging.
   */
  override suspend fun refreshProducts(): ProjectProductsLoadResult =
    loadGroups(
      state = ProjectProductsPagingState(),
      forceRefresh = true,
    )

  /**
   * Continues from the caller's state without forcing, so a source is skipped once creationHasMore
   * is false or gatewayLoaded has reached gatewayTotal.
   */
  override suspend fun loadMoreProducts(state: ProjectProductsPagingState): ProjectProductsLoadResult =
    loadGroups(
      state = state,
      forceRefresh = false,
    )

  /**
   * Search path: fetches flat file lists instead of grouped projects, with the same paging and
   * failure rules as loadGroups, and merges both sides into one list sorted newest first.
   */
  private suspend fun searchFiles(
    query: String?,
    filter: ProjectProductsFilterState,
    state: ProjectProductsPagingState,
    forceRefresh: Boolean,
  ): ProjectProductsLoadResult =
    coroutineScope {
      val shouldLoadCreation = forceRefresh || state.creationHasMore
      // The gateway pages by count: loaded 20 of total 25 still loads, but loaded 25 of 25 loads
      // only on a forced refresh.
      val shouldLoadGateway = forceRefresh || state.gatewayLoaded < state.gatewayTotal
      // Uses the filter's type keywords when there are any; otherwise it sends every raw type
      // allowed by ResourceTypeResolver, so a missing filter never yields an empty type list.
      val artifactTypes =
        filter.type
          ?.let(ArtifactFilterTypes::getFilterKeywords)
          ?.takeIf { it.isNotEmpty() }
          ?: ResourceTypeResolver.allowedRawTypes
      // The gateway call takes the same types as one comma-separated string, while the creation
      // request takes the list.
      val artifactTypeParam = artifactTypes.joinToString(",")

      // Builds the message only when logging is enabled or forced and at least one logger is
      // registered; it records whether a query exists and its length, never the text.
      if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
        val message =
          "search forceRefresh=$forceRefresh queryPresent=${!query.isNullOrBlank()} queryLength=${query?.length ?: 0} favoriteOnly=${filter.isFavoriteOnly} creation(offset=${state.creationOffset},hasMore=${state.creationHasMore},shouldLoad=$shouldLoadCreation) gateway(page=${state.gatewayPage},loaded=${state.gatewayLoaded},total=${state.gatewayTotal},shouldLoad=$shouldLoadGateway) artifactType=$artifactTypeParam"
        for (logger in LogRegistry.loggers) {
          logger.d("ProjectProductsRepo", message, null)
        }
      }

      // Each side runs in its own async child, and runCatching keeps an exception as a failed
      // Result instead of cancelling the scope and the sibling request.
      val creationDeferred =
        if (shouldLoadCreation) {
          async {
            runCatching {
              dataSource.loadCreationList(
                ProjectProductsCreationListRequest(
                  offset = if (forceRefresh) 0 else state.creationOffset,
                  query = query,
                  outputTypes = artifactTypes,
                  favoriteOnly = filter.isFavoriteOnly,
                ),
              )
            }
          }
        } else {
          // A skipped source yields null instead of a Result, and later code reads that as "not
          // requested".
          null
        }
      val gatewayDeferred =
        if (shouldLoadGateway) {
          async {
            runCatching {
              // Gateway pages start at 1 and hold a fixed 10 items; a refresh restarts at page 1.
              dataSource.loadCreationPage(
                page = if (forceRefresh) 1 else state.gatewayPage,
                pageSize = 10,
                query = query,
                artifactType = artifactTypeParam,
                favoriteOnly = filter.isFavoriteOnly,
              )
            }
          }
        } else {
          null
        }

      // Both awaits come before any checks, so the two requests overlap in time.
      val creationResult = creationDeferred?.await()
      val gatewayResult = gatewayDeferred?.await()
      creationResult.logFailure("creationList")
      gatewayResult.logFailure("gatewayList")

      // Throws only when both sources were requested and neither produced a response. If just one
      // was requested, or one succeeded, the call returns whatever data exists, and the failed
      // side keeps its previous paging values.
      if (
        shouldLoadCreation &&
        shouldLoadGateway &&
        creationResult?.getOrNull() == null &&
        gatewayResult?.getOrNull() == null
      ) {
        val throwable = creationResult?.exceptionOrNull()
        val gatewayThrowable = gatewayResult?.exceptionOrNull()
        // If wrapNetworkErrors returns a throwable for the collected causes, that throwable is
        // thrown; otherwise an IllegalStateException with both messages is thrown.
        wrapNetworkErrors(*listOfNotNull(throwable, gatewayThrowable).toTypedArray())?.let { throw it }
        throw IllegalStateException(
          "both product list sources failed: creation=${throwable?.message.orEmpty()}; gateway=${gatewayThrowable?.message.orEmpty()}",
        )
      }

      val creationResponse = creationResult?.getOrNull()
      val gatewayResponse = gatewayResult?.getOrNull()
      // A missing response adds an empty list, so a single failed side just drops out of the
      // merge.
      val creationFiles = creationResponse?.list.orEmpty().map { it.mapCreationArtifact() }
      val gatewayFiles = gatewayResponse?.items.orEmpty().map { it.mapGatewayArtifact() }
      val files = mergeArtifacts(creationFiles, gatewayFiles)

      // The next gateway page is the returned page number plus one, so a response for page 2
      // stores 3. Any field whose side gave no response falls back to the incoming state.
      ProjectProductsLoadResult(
        files = files,
        creationOffset = creationResponse?.offset ?: state.creationOffset,
        creationHasMore =
          creationResponse?.hasMore
            ?: if (shouldLoadCreation) {
              // On a forced refresh where creation gave no response, hasMore becomes false, so
              // load-more calls skip creation until the next refresh.
              if (forceRefresh) false else state.creationHasMore
            } else {
              state.creationHasMore
            },
        gatewayPage = gatewayResponse?.let { it.page + 1 } ?: state.gatewayPage,
        gatewayLoaded =
          if (forceRefresh) {
            // A refresh resets the gateway count to this page's item count; without a response it
            // keeps the old count.
            gatewayResponse?.items?.size ?: state.gatewayLoaded
          } else {
            // Paging forward adds the page's items. With total 25, loaded 10 plus a page of 10
            // gives 20, and the next page of 5 gives 25, after which the gateway is no longer
            // requested.
            state.gatewayLoaded + (gatewayResponse?.items?.size ?: 0)
          },
        gatewayTotal = gatewayResponse?.total ?: state.gatewayTotal,
      ).also { result ->
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
          val message =
            "search result creationFiles=${creationFiles.size} gatewayFiles=${gatewayFiles.size} files=${result.files.size} creationHasMore=${result.creationHasMore} gatewayLoaded=${result.gatewayLoaded} gatewayTotal=${result.gatewayTotal}"
          for (logger in LogRegistry.loggers) {
            logger.d("ProjectProductsRepo", message, null)
          }
        }
      }
    }

  /**
   * Grouped path used by initial load, refresh and load more. Creation projects and gateway
   * sessions both become ProjectProductGroupUiModel groups, with the same paging, failure and
   * result rules as searchFiles.
   */
  private suspend fun loadGroups(
    state: ProjectProductsPagingState,
    forceRefresh: Boolean,
  ): ProjectProductsLoadResult =
    coroutineScope {
      val shouldLoadCreation = forceRefresh || state.creationHasMore
      val shouldLoadGateway = forceRefresh || state.gatewayLoaded < state.gatewayTotal

      if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
        val message =
          "load forceRefresh=$forceRefresh creation(offset=${state.creationOffset},hasMore=${state.creationHasMore},shouldLoad=$shouldLoadCreation) gateway(page=${state.gatewayPage},loaded=${state.gatewayLoaded},total=${state.gatewayTotal},shouldLoad=$shouldLoadGateway)"
        for (logger in LogRegistry.loggers) {
          logger.d("ProjectProductsRepo", message, null)
        }
      }

      val creationDeferred =
        if (shouldLoadCreation) {
          async {
            runCatching {
              // The grouped creation request takes only an offset, with no query or type filter.
              dataSource.loadCreationGrouped(
                ProjectProductsCreationGroupedRequest(
                  offset = if (forceRefresh) 0 else state.creationOffset,
                ),
              )
            }
          }
        } else {
          null
        }
      val gatewayDeferred =
        if (shouldLoadGateway) {
          async {
            runCatching {
              dataSource.loadCreationCount(
                page = if (forceRefresh) 1 else state.gatewayPage,
                pageSize = 10,
              )
            }
          }
        } else {
          null
        }

      val creationResult = creationDeferred?.await()
      val gatewayResult = gatewayDeferred?.await()
      // These labels differ from the search path, so the warning shows which path failed.
      creationResult.logFailure("creationGrouped")
      gatewayResult.logFailure("gatewayGrouped")

      if (
        shouldLoadCreation &&
        shouldLoadGateway &&
        creationResult?.getOrNull() == null &&
        gatewayResult?.getOrNull() == null
      ) {
        val throwable = creationResult?.exceptionOrNull()
        val gatewayThrowable = gatewayResult?.exceptionOrNull()
        wrapNetworkErrors(*listOfNotNull(throwable, gatewayThrowable).toTypedArray())?.let { throw it }
        throw IllegalStateException(
          "both product sources failed: creation=${throwable?.message.orEmpty()}; gateway=${gatewayThrowable?.message.orEmpty()}",
        )
      }

      val creationResponse = creationResult?.getOrNull()
      val gatewayResponse = gatewayResult?.getOrNull()
      val creationGroups = creationResponse?.projectList.orEmpty().map { it.mapCreationProject() }
      val gatewayGroups = gatewayResponse?.items.orEmpty().map { it.mapGatewayProject() }
      val groups = mergeProjects(creationGroups, gatewayGroups)

      ProjectProductsLoadResult(
        groups = groups,
        creationOffset = creationResponse?.offset ?: state.creationOffset,
        creationHasMore =
          creationResponse?.hasMore
            ?: if (shouldLoadCreation) {
              if (forceRefresh) false else state.creationHasMore
            } else {
              state.creationHasMore
            },
        gatewayPage = gatewayResponse?.let { it.page + 1 } ?: state.gatewayPage,
        gatewayLoaded =
          if (forceRefresh) {
            gatewayResponse?.items?.size ?: state.gatewayLoaded
          } else {
            state.gatewayLoaded + (gatewayResponse?.items?.size ?: 0)
          },
        gatewayTotal = gatewayResponse?.total ?: state.gatewayTotal,
      ).also { result ->
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
          val message =
            "load result creationGroups=${creationGroups.size} gatewayGroups=${gatewayGroups.size} mergedGroups=${groups.size} creationHasMore=${result.creationHasMore} gatewayLoaded=${result.gatewayLoaded} gatewayTotal=${result.gatewayTotal}"
          for (logger in LogRegistry.loggers) {
            logger.d("ProjectProductsRepo", message, null)
          }
        }
      }
    }

  /**
   * Logs a warning only for a failed Result; null (source not requested) and successful results
   * return early.
   */
  private fun Result<*>?.logFailure(label: String) {
    val throwable = this?.exceptionOrNull() ?: return
    if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
      val message = "$label failed: ${throwable.message.orEmpty()}"
      for (logger in LogRegistry.loggers) {
        logger.w("ProjectProductsRepo", message, null)
      }
    }
  }

  /**
   * A blank id gives the group the id "legacy:" plus the name, and the title falls back to the id,
   * then "Untitled". Its files receive the raw id and name, not these fallbacks.
   */
  private fun ProjectProductsCreationProject.mapCreationProject(): ProjectProductGroupUiModel {
    // A positive bizUpdated wins; zero or negative falls back to created, which also sets the
    // shown date and the sort order.
    val updatedAt = bizUpdated.takeIf { it > 0 } ?: created
    return ProjectProductGroupUiModel(
      projectId = id.ifBlank { "legacy:$name" },
      title = name.ifBlank { id.ifBlank { "Untitled" } },
      date = formatDate(updatedAt),
      source = ProductSource.CREATION,
      files = artifactList.map { it.buildCreationArtifact(projectId = id, projectTitle = name) },
      updatedAt = updatedAt,
      hasMoreArtifacts = artifactOver,
      hiddenArtifactCount = 0,
    )
  }

  /**
   * In flat search results each artifact carries its own project: a blank projectId falls back to
   * relationId, and a blank projectName to the artifact's own name.
   */
  private fun ProjectProductsCreationArtifact.mapCreationArtifact(): ProjectProductFileUiModel =
    buildCreationArtifact(
      projectId = projectId.ifBlank { relationId },
      projectTitle = projectName.ifBlank { name },
    )

  /**
   * Takes ids from three raw fields in different orders. Item and version ids prefer id, then
   * relationId, then artifactId. The file id puts relationId first, and the output and artifact
   * ids are relationId and artifactId alone, trimmed. For example, with id blank, relationId "r"
   * and artifactId "a", the item id is "r", the file id is "r" and the artifact id is "a". fileUrl
   * serves as both the file and the download URL.
   */
  private fun ProjectProductsCreationArtifact.buildCreationArtifact(
    projectId: String,
    projectTitle: String,
  ): ProjectProductFileUiModel {
    // Resolves the type from type, or from businessType when type is blank.
    val filterType =
      ResourceTypeResolver.resolveType(type.ifBlank { businessType })
    val resolvedUpdatedAt = bizUpdated.takeIf { it > 0 } ?: created
    val normalizedId = firstNonBlank(id, relationId, artifactId)
    val normalizedArtifactId = artifactId.trim()
    val normalizedFileId = firstNonBlank(relationId, id, artifactId)
    val normalizedOutputId = relationId.trim()
    val normalizedVersionId = firstNonBlank(id, relationId, artifactId)
    if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
      val message =
        "event=project_products_creation_artifact_mapped rawId=$id " +
          "rawRelationId=$relationId rawArtifactId=$artifactId " +
          "mappedId=$normalizedId " +
          "mappedArtifactId=$normalizedArtifactId " +
          "mappedFileId=$normalizedFileId " +
          "mappedOutputId=$normalizedOutputId " +
          "mappedVersionId=$normalizedVersionId " +
          "projectId=$projectId " +
          "fileType=${type.ifBlank { businessType }} " +
          "artifactVersion=$version"
      for (logger in LogRegistry.loggers) {
        logger.d("ProjectProductsRepo", message, null)
      }
    }
    return ProjectProductFileUiModel(
      itemId = normalizedId,
      title = name.ifBlank { "Untitled" },
      versionLabel = normalizeVersion(version),
      filterType = filterType,
      isFavorite = isFavorite,
      sizeLabel = "",
      fileName = name.ifBlank { "Untitled" },
      source = ProductSource.CREATION,
      artifactId = normalizedArtifactId,
      versionId = normalizedVersionId,
      fileId = normalizedFileId,
      outputId = normalizedOutputId,
      outputType = type.ifBlank { businessType },
      artifactVersion = version,
      previewTitle = name.ifBlank { "Untitled" },
      fileType = type.ifBlank { businessType },
      fileUrl = fileUrl,
      previewUrl = coverUrl,
      downloadUrl = fileUrl,
      projectId = projectId,
      projectTitle = projectTitle,
      updatedAt = resolvedUpdatedAt,
    )
  }

  /**
   * A blank sessionId gives the group the id "session:" plus the title. updatedAt is parsed from
   * sessionUpdatedAt and is 0 when missing or unparseable, which gives an empty date.
   */
  private fun ProjectProductsGatewayProject.mapGatewayProject(): ProjectProductGroupUiModel {
    val updatedAt = parseTimestamp(sessionUpdatedAt) ?: 0L
    // hiddenArtifactCount is the session's reported total minus the artifacts returned, clamped at
    // zero: total 7 with 3 returned gives 4, and total 2 with 3 returned gives 0.
    return ProjectProductGroupUiModel(
      projectId = sessionId.ifBlank { "session:$sessionTitle" },
      title = sessionTitle.ifBlank { sessionId.ifBlank { "Untitled" } },
      date = formatDate(updatedAt),
      source = ProductSource.GATEWAY,
      files = artifacts.map { it.buildGatewayArtifact(sessionId = sessionId, sessionTitle = sessionTitle) },
      updatedAt = updatedAt,
      hasMoreArtifacts = artifactOver,
      hiddenArtifactCount = (artifactTotal - artifacts.size).coerceAtLeast(0),
    )
  }

  /**
   * In flat results the artifact's own session id and title are passed as fallbacks, so both sides
   * of each ifBlank in buildGatewayArtifact read the same value.
   */
  private fun ProjectProductsGatewayArtifact.mapGatewayArtifact(): ProjectProductFileUiModel =
    buildGatewayArtifact(sessionId = sessionId, sessionTitle = sessionTitle)

  /**
   * Item, version, file and output ids all use artifactVersionId, or artifactId when that is
   * blank. The raw fields are copied unchanged into familyNavigationInfo, whose session id is the
   * trimmed own sessionId or else the trimmed parameter.
   */
  private fun ProjectProductsGatewayArtifact.buildGatewayArtifact(
    sessionId: String,
    sessionTitle: String,
  ): ProjectProductFileUiModel {
    // Pairs each URL with its list position and picks the first non-blank one, trimmed; the result
    // is empty when there is none.
    val primaryUrl = pickPrimaryFileUrl(fileUrl.mapIndexed { index, url -> ProjectProductsGatewayFileUrl(url = url, index = index) })
    val resolvedSessionId = this.sessionId.trim().ifBlank { sessionId.trim() }
    val filterType =
      ResourceTypeResolver.resolveType(
        fileType,
        kind,
        viewType,
        mimeType,
        name,
        title,
        primaryUrl,
        downloadUrl,
        zipUrl,
      )
    // Tries updatedAt first, then createdAt, then falls back to 0.
    val resolvedUpdatedAt =
      parseTimestamp(updatedAt) ?: parseTimestamp(createdAt) ?: 0L
    // artifactVersion holds the number as text only when it is positive and is empty otherwise,
    // while versionLabel always goes through normalizeVersion.
    return ProjectProductFileUiModel(
      itemId = artifactVersionId.ifBlank { artifactId },
      title = title.ifBlank { name.ifBlank { "Untitled" } },
      versionLabel = normalizeVersion(version.toString()),
      filterType = filterType,
      isFavorite = isFavorite,
      sizeLabel = formatFileSize(sizeBytes),
      fileName = title.ifBlank { name.ifBlank { "Untitled" } },
      source = ProductSource.GATEWAY,
      artifactId = artifactId,
      websiteId = websiteId,
      versionId = artifactVersionId.ifBlank { artifactId },
      fileId = artifactVersionId.ifBlank { artifactId },
      outputId = artifactVersionId.ifBlank { artifactId },
      outputType = kind.ifBlank { viewType.ifBlank { fileType } },
      artifactVersion = if (version > 0) version.toString() else "",
      previewTitle = name.ifBlank { title.ifBlank { "Untitled" } },
      fileType = fileType,
      mimeType = mimeType,
      fileUrl = primaryUrl,
      previewUrl = previewUrl,
      pdfUrl = pdfUrl,
      downloadUrl = downloadUrl,
      zipUrl = zipUrl,
      projectId = this.sessionId.ifBlank { sessionId },
      projectTitle = this.sessionTitle.ifBlank { sessionTitle },
      updatedAt = resolvedUpdatedAt,
      softInterceptHit = softInterceptHit,
      familyNavigationInfo =
        ProjectProductFamilyNavigationInfo(
          artifactVersionId = this.artifactVersionId,
          artifactId = this.artifactId,
          websiteId = this.websiteId,
          version = this.version,
          status = this.status,
          fileType = this.fileType,
          kind = this.kind,
          viewType = this.viewType,
          name = this.name,
          title = this.title,
          fileUrls = this.fileUrl,
          previewUrl = this.previewUrl,
          downloadUrl = this.downloadUrl,
          zipUrl = this.zipUrl,
          pdfUrl = this.pdfUrl,
          mimeType = this.mimeType,
          sizeBytes = this.sizeBytes,
          pageCount = this.pageCount,
          outlineId = this.outlineId,
          isFavorite = this.isFavorite,
          softInterceptHit = this.softInterceptHit,
          sessionId = resolvedSessionId,
        ),
    )
  }

  /**
   * Joins creation groups then gateway groups and sorts by updatedAt, descending. sortedWith is
   * stable, so on equal times creation groups stay ahead.
   */
  private fun mergeProjects(
    creationGroups: List<ProjectProductGroupUiModel>,
    gatewayGroups: List<ProjectProductGroupUiModel>,
  ): List<ProjectProductGroupUiModel> =
    (creationGroups + gatewayGroups).sortedWith(
      Comparator { left, right -> right.updatedAt.compareTo(left.updatedAt) },
    )

  /**
   * Joins in the opposite order from mergeProjects, so on equal updatedAt gateway files stay ahead
   * of creation files.
   */
  private fun mergeArtifacts(
    creationFiles: List<ProjectProductFileUiModel>,
    gatewayFiles: List<ProjectProductFileUiModel>,
  ): List<ProjectProductFileUiModel> =
    (gatewayFiles + creationFiles).sortedWith(
      Comparator { left, right -> right.updatedAt.compareTo(left.updatedAt) },
    )

  /**
   * True only for a gateway item whose type is image, audio or video, by its stored filterType or
   * by re-resolving from its fields, and which has no file, download or zip URL.
   */
  private fun ProjectProductFileUiModel.needsGatewayResolve(): Boolean =
    source == ProductSource.GATEWAY &&
      (filterType in previewableTypes || isPreviewable()) &&
      !hasNonBlankIdentifier()

  /**
   * Searches the gateway's first page for the same artifact and fills blanks from the stored item.
   * A non-gateway item, no match or a failed request returns the receiver unchanged; a failure
   * also logs a warning.
   */
  private suspend fun ProjectProductFileUiModel.resolveFromGatewayList(): ProjectProductFileUiModel =
    if (source != ProductSource.GATEWAY) {
      this
    } else {
      runCatching {
        // The query is the first non-blank of fileName, title, artifactId and versionId, sent as
        // null when all are blank.
        val query = buildQuery()
        // Narrows the search to this item's filter-type keywords when there are any; otherwise no
        // type filter is sent.
        val artifactTypes =
          ArtifactFilterTypes
            .getFilterKeywords(filterType)
            ?.takeIf { it.isNotEmpty() }
        // Only the first 10 results are checked, so an item beyond them is not matched.
        dataSource.loadCreationPage(
          page = 1,
          pageSize = 10,
          query = query.ifBlank { null },
          artifactType = artifactTypes?.joinToString(","),
          favoriteOnly = false,
        )
      }.map { response ->
        val matched =
          response.items
            .map { it.mapGatewayArtifact() }
            .firstOrNull { candidate -> candidate.sharesIdentifier(this) }
            ?: return@map this
        // The matched gateway item is the receiver of mergeArtifact, so its non-blank fields win
        // and the stored item only fills blanks.
        matched.mergeArtifact(this)
      }.onFailure { throwable ->
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
          val message =
            "resolveFromGatewayList failed artifactId=$artifactId versionId=$versionId query=${buildQuery()} error=${throwable.message.orEmpty()}"
          for (logger in LogRegistry.loggers) {
            logger.w("ProjectProductsRepo", message, null)
          }
        }
      }.getOrElse { this }
    }

  companion object {
    /**
     * These types count as previewable when deciding whether a gateway item needs its URLs
     * resolved.
     */
    val previewableTypes: Set<ArtifactFilterType> =
      setOf(
        ArtifactFilterType.Image,
        ArtifactFilterType.Audio,
        ArtifactFilterType.Video,
      )
  }
}

/**
 * Checks only the file, download and zip URLs; ids play no part.
 */
private fun ProjectProductFileUiModel.hasNonBlankIdentifier(): Boolean =
  fileUrl.isNotBlank() || downloadUrl.isNotBlank() || zipUrl.isNotBlank()

/**
 * Re-derives the type from the item's own fields, so an item with a different stored filterType
 * can still count as previewable.
 */
private fun ProjectProductFileUiModel.isPreviewable(): Boolean =
  ProductsRepositoryImpl.previewableTypes.contains(
    ResourceTypeResolver.resolveType(fileType, outputType, mimeType, fileName, title),
  )

/**
 * Two items match when any non-blank version, file or artifact id of this one appears among the
 * other's three ids, in any position: this fileId "x" matches the other's versionId "x". Blank ids
 * never match.
 */
private fun ProjectProductFileUiModel.sharesIdentifier(other: ProjectProductFileUiModel): Boolean {
  val localIdentifiers =
    listOf(versionId, fileId, artifactId).filter { it.isNotBlank() }
  val remoteIdentifiers =
    listOf(other.versionId, other.fileId, other.artifactId).filter { it.isNotBlank() }
  if (localIdentifiers.any { remoteIdentifiers.contains(it) }) {
    return true
  }
  return artifactId.isNotBlank() && artifactId == other.artifactId
}

/**
 * Fills each listed field from other only when it is blank here; softInterceptHit is true if
 * either item has it. All other fields, URLs included, come from the receiver.
 */
private fun ProjectProductFileUiModel.mergeArtifact(other: ProjectProductFileUiModel): ProjectProductFileUiModel =
  copy(
    fileId = fileId.ifBlank { other.fileId },
    outputId = outputId.ifBlank { other.outputId },
    artifactVersion = artifactVersion.ifBlank { other.artifactVersion },
    versionId = versionId.ifBlank { other.versionId },
    publishedWebsiteUrl = publishedWebsiteUrl.ifBlank { other.publishedWebsiteUrl },
    projectId = projectId.ifBlank { other.projectId },
    projectTitle = projectTitle.ifBlank { other.projectTitle },
    softInterceptHit = this.softInterceptHit || other.softInterceptHit,
  )

/**
 * Uses 1024-based units with one decimal in the US locale: 500 bytes gives "0.5 KB", 1536 gives
 * "1.5 KB" and 1048576 gives "1.0 MB". Zero or negative gives an empty string.
 */
private fun formatFileSize(sizeBytes: Long): String {
  if (sizeBytes <= 0) return ""
  if (sizeBytes < 1024 * 1024) {
    return String.format(Locale.US, "%.1f KB", sizeBytes / 1024.0)
  }
  val megabytes = sizeBytes / 1024.0 / 1024.0
  return String.format(Locale.US, "%.1f MB", megabytes)
}

/**
 * Blank becomes "V1". A value starting with v or V is uppercased, so "v2" gives "V2"; anything
 * else gets a V prefix, so "3" gives "V3".
 */
private fun normalizeVersion(version: String): String {
  val normalized = version.trim()
  if (normalized.isBlank()) return "V1"
  if (normalized.startsWith("V", ignoreCase = true)) return normalized.uppercase(Locale.US)
  return "V$normalized"
}

/**
 * Serves both as the search text and in the failure log.
 */
private fun ProjectProductFileUiModel.buildQuery(): String =
  firstNonBlank(fileName, title, artifactId, versionId)

// Returns the first value that is neither null nor blank, trimmed, or an empty string.
private fun firstNonBlank(vararg values: String?): String =
  values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()

/**
 * Formats epoch seconds as year.month.day in UTC. Zero or negative, which is what a missing
 * timestamp produces, gives an empty string.
 */
private fun formatDate(epochSeconds: Long): String {
  if (epochSeconds <= 0) return ""
  return DateTimeFormatter
    .ofPattern("yyyy.MM.dd")
    .withZone(ZoneOffset.UTC)
    .format(Instant.ofEpochSecond(epochSeconds))
}

/**
 * Converts a text timestamp to epoch seconds, or returns null when the text is blank or cannot be
 * parsed.
 */
private fun parseTimestamp(value: String?): Long? {
  val normalized = value?.trim().orEmpty()
  if (normalized.isBlank()) return null

  // Reads plain numbers as epoch seconds unless they are above 10^12, so 1500000000000 becomes
  // 1500000000.
  normalized.toLongOrNull()?.let { timestamp ->
    // Values this large are epoch milliseconds.
    return if (timestamp > 1_000_000_000_000L) timestamp / 1000 else timestamp
  }

  // Tries other text as an ISO instant with a zone or offset, then as an ISO local date-time read
  // as UTC; any other format gives null.
  return try {
    Instant.parse(normalized).epochSecond
  } catch (e: DateTimeParseException) {
    try {
      LocalDateTime.parse(normalized).toEpochSecond(ZoneOffset.UTC)
    } catch (e: DateTimeParseException) {
      null
    }
  }
}

/**
 * Sorts entries by index with nulls last, then by URL text. Callers here set each index to its
 * list position, so the first non-blank URL in the list wins. Blankness is checked on the raw URL,
 * and trimming happens only after sorting.
 */
private fun pickPrimaryFileUrl(fileUrls: List<ProjectProductsGatewayFileUrl>): String =
  fileUrls
    .asSequence()
    .filter { !it.url.isBlank() }
    .sortedWith(
      Comparator<ProjectProductsGatewayFileUrl> { left, right ->
        compareValues(left.index ?: Int.MAX_VALUE, right.index ?: Int.MAX_VALUE)
      }.then(Comparator { left, right -> compareValues(left.url, right.url) }),
    ).map { it.url.trim() }
    .firstOrNull()
    .orEmpty()
