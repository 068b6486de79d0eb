package chat.session

import retrofit2.Retrofit

/**
 * ContentCheckApi 提供者，基于 Retrofit 生成 API 实例
 */
object ContentCheckApiProvider {
    /**
     * 创建 ContentCheckApi 实例
     *
     * @param retrofit Retrofit 实例
     * @return ContentCheckApi 实例
     */
    fun createContentCheckApi(retrofit: Retrofit): ContentCheckApi = retrofit.create(ContentCheckApi::class.java)
}
