/*
 * Converts between the project-detail "my works" multi-image models and the chat-side ChatV2
 * multi-image models. An open request becomes chat detail args, with each image item copied field
 * by field. A chat result converts back to the local result model, and a local result can also be
 * turned into a chat result. Nested image and process-param values are mapped only when present
 * and are otherwise passed on as null. The reverse item and process-param mappers are private, so
 * only the result conversion reaches them.
 */
package app.projectdetail3

import com.cybetor.core.models.chat.ChatV2ImageProcessParams
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult
import com.cybetor.core.models.chat.ChatV2MultiImageItem

/**
 * The image list keeps its order through map, so initialIndex still points at the same item;
 * initialMode and nodeKey are copied unchanged, including their defaults.
 */
internal fun ProjectDetailMyWorksMultiImageOpenRequest.toDetailArgs() = ChatV2MultiImageDetailArgs(images = images.map { it.toChatItem() }, initialIndex = initialIndex, initialMode = initialMode, source = source, behavior = behavior, previewOnly = previewOnly, hideEditingActions = hideEditingActions, sessionId = sessionId, projectId = projectId, questionId = questionId, requestId = requestId, nodeKey = nodeKey, artifactId = artifactId, title = title)

internal fun ProjectDetailMyWorksMultiImageItem.toChatItem() = ChatV2MultiImageItem(id = id, url = url, previewUrl = previewUrl, thumbnailUrl = thumbnailUrl, downloadUrl = downloadUrl, fileName = fileName, fileType = fileType, mimeType = mimeType, fileId = fileId, artifactId = artifactId, versionId = versionId, width = width, height = height, sizeBytes = sizeBytes, sourceMetaJson = sourceMetaJson)

/**
 * Named arguments make the order of the four edges irrelevant; each edge lands in the field with
 * the same name.
 */
internal fun ProjectDetailMyWorksImageProcessParams.toChatProcessParams() = ChatV2ImageProcessParams(right = right, top = top, bottom = bottom, left = left)

internal fun ProjectDetailMyWorksMultiImageResult.toChatResult() = ChatV2MultiImageDetailResult(action = action, content = content, selectedRatio = selectedRatio, image = image?.toChatItem(), sessionId = sessionId, projectId = projectId, artifactId = artifactId, processParams = processParams?.toChatProcessParams())

/**
 * This is the inverse of toChatResult: every field is copied by name, so converting a result to
 * chat form and back keeps each value.
 */
internal fun ChatV2MultiImageDetailResult.toResultModel() = ProjectDetailMyWorksMultiImageResult(action = action, content = content, selectedRatio = selectedRatio, image = image?.toImageModel(), sessionId = sessionId, projectId = projectId, artifactId = artifactId, processParams = processParams?.toProcessParamsModel())

private fun ChatV2MultiImageItem.toImageModel() = ProjectDetailMyWorksMultiImageItem(id = id, url = url, previewUrl = previewUrl, thumbnailUrl = thumbnailUrl, downloadUrl = downloadUrl, fileName = fileName, fileType = fileType, mimeType = mimeType, fileId = fileId, artifactId = artifactId, versionId = versionId, width = width, height = height, sizeBytes = sizeBytes, sourceMetaJson = sourceMetaJson)

private fun ChatV2ImageProcessParams.toProcessParamsModel() = ProjectDetailMyWorksImageProcessParams(top = top, bottom = bottom, left = left, right = right)
