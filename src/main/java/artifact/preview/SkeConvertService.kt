/*
 * Retrofit declaration for the conversion call; the response body comes back raw, wrapped in
 * ApiResult.
 */
package artifact.preview

import com.cybetor.core.network.retrofit.ApiResult
import retrofit2.http.GET
import retrofit2.http.Query

/** ske-cli 文件转 HTML 接口：`GET /ske-cli/convert?path={path}&format=html` */
interface SkeConvertService {
    @GET("/ske-cli/convert")
    suspend fun convertToHtml(
        @Query("path") path: String,
        @Query("format") format: String = "html"
    ): ApiResult<okhttp3.ResponseBody>
}
