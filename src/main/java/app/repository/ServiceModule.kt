/*
 * Has the given Retrofit instance generate the KnowledgeApi implementation on each call.
 */
package app.repository

import knowledge.KnowledgeApi
import retrofit2.Retrofit

object ServiceModule {
    /**
     * 创建 KnowledgeApi 实例
     */
    fun provideKnowledgeBaseService(retrofit: Retrofit): KnowledgeApi {
        return retrofit.create(KnowledgeApi::class.java)
    }
}
