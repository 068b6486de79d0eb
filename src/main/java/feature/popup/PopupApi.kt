package feature.popup

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.feature_popup.data.FeaturePopupQueryRequest
import com.altavik.feature.feature_popup.data.FeaturePopupResponse
import com.altavik.feature.feature_popup.data.ShowMarkQueryResult
import com.altavik.feature.feature_popup.data.ShowMarkRequest
import com.altavik.feature.feature_popup.data.ShowMarkResult
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 功能弹窗与展示次数标记接口
 */
interface PopupApi {

   /**
    * 查询用户的功能展示次数标记
    */
   @POST("/nova/app/show_mark/query")
   suspend fun queryShowMark(@Body body: ShowMarkRequest): ApiResult<ApiResponse<ShowMarkQueryResult>>

   /**
    * 设置用户的功能展示次数标记
    */
   @POST("/nova/app/show_mark/mark")
   suspend fun markShowMark(@Body body: ShowMarkRequest): ApiResult<ApiResponse<ShowMarkResult>>

   /**
    * 查询全局功能弹窗列表
    */
   @POST("/nova/app/feature_popup/query")
   suspend fun queryFeaturePopup(@Body body: FeaturePopupQueryRequest):
           ApiResult<ApiResponse<FeaturePopupResponse>>
}
