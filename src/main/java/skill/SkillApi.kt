package skill

import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.skill.data.api.request.AddGeneratedSkillRequest
import com.altavik.feature.skill.data.api.request.AddGeneratedSkillResponse
import com.altavik.feature.skill.data.api.request.SkillIdRequest
import com.altavik.feature.skill.data.api.request.SkillListRequest
import com.altavik.feature.skill.data.api.request.ToggleAutoInvokeRequest
import com.altavik.feature.skill.data.api.request.UpdateSkillRequest
import com.altavik.feature.skill.data.model.SkillListResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Skill API 接口
 */
interface SkillApi {

    /**
     * 技能列表
     */

    @POST("/creation/skill/list")
    suspend fun listSkills(
        @Body body: SkillListRequest
    ): ApiResult<ApiResponse<SkillListResponse>>

    /**
     * 上传技能包
     */

    @Multipart
    @POST("/creation/skill/upload")
    suspend fun uploadSkill(
        @Part file: MultipartBody.Part,
        @Part("save_as_new") saveAsNew: RequestBody?,
        @Part("overwrite") overwrite: RequestBody?
    ): ApiResult<ApiResponse<SkillDetail>>

    /**
     * 根据原始文件ID获取技能详情
     */

    @GET("/creation/skill/detail_by_origin_file")
    suspend fun detailByOriginFile(
        @Query("origin_file_id") originFileId: String
    ): ApiResult<ApiResponse<SkillDetail>>

    /**
     * 加入技能
     */

    @POST("/creation/skill/add")
    suspend fun addGeneratedSkill(
        @Body body: AddGeneratedSkillRequest
    ): ApiResult<ApiResponse<AddGeneratedSkillResponse>>

    /**
     * 最新技能列表
     */

    @POST("/creation/skill/latest/list")
    suspend fun latestSkillList(
        @Body body: SkillListRequest
    ): ApiResult<ApiResponse<SkillListResponse>>

    /**
     * 删除技能包
     */

    @POST("/creation/skill/delete")
    suspend fun deleteSkill(
        @Body body: SkillIdRequest
    ): ApiResult<ApiResponse<Unit>>

    /**
     * 更新技能
     */

    @POST("/creation/skill/update")
    suspend fun updateSkill(
        @Body body: UpdateSkillRequest
    ): ApiResult<ApiResponse<Unit>>

    /**
     * 切换技能自动调用开关
     */

    @POST("/creation/skill/toggle_auto_invoke")
    suspend fun toggleAutoInvoke(
        @Body body: ToggleAutoInvokeRequest
    ): ApiResult<ApiResponse<Unit>>

    /**
     * 关联技能包
     */

    @POST("/creation/skill/add_relation")
    suspend fun addRelation(
        @Body body: SkillIdRequest
    ): ApiResult<ApiResponse<Unit>>

    /**
     * 取消关联技能包
     */

    @POST("/creation/skill/remove_relation")
    suspend fun removeRelation(
        @Body body: SkillIdRequest
    ): ApiResult<ApiResponse<Unit>>
}
