package upload.api

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.core.uploader.model.AliyunInfoDto
import com.altavik.core.uploader.model.UploadAnalysisProgressResultDto
import com.altavik.core.uploader.model.UploadAnalysisResultDto
import com.altavik.core.uploader.model.UploadFileResultDto
import com.altavik.core.uploader.model.UploadedFileInfoResultDto
import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service for the upload flow: signing, progress, analysis and file records. Every call
 * posts an JsonObject body, and every result is an ApiResponse inside an ApiResult.
 */
interface UploadApi {
	@POST("/mulit/upload/sign")
	suspend fun signUpload(
		@Body body : JsonObject,
	) : ApiResult<ApiResponse<UploadFileResultDto>>

	@POST("/infra/file/get")
	suspend fun getUploadedFileInfo(
		@Body body : JsonObject,
	) : ApiResult<ApiResponse<UploadedFileInfoResultDto>>

	@POST("/mulit/upload/progress")
	suspend fun getUploadProgress(
		@Body body : JsonObject,
	) : ApiResult<ApiResponse<UploadAnalysisProgressResultDto>>

	@POST("/mulit/upload/analysis")
	suspend fun analyzeUpload(
		@Body body : JsonObject,
	) : ApiResult<ApiResponse<UploadAnalysisResultDto>>

	/**
	 * Registers an uploaded file with the server and returns AliyunInfoDto, not a file-result
	 * type.
	 */
	@POST("/infra/file/add")
	suspend fun addUploadedFile(
		@Body body : JsonObject,
	) : ApiResult<ApiResponse<AliyunInfoDto>>
}
