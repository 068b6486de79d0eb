package skill

import retrofit2.Retrofit

/**
 * Skill API Service 工厂
 */
object SkillApiFactory {

    /**
     * 创建 SkillApi 实例
     */
    fun provideSkillApi(retrofit: Retrofit): SkillApi {
        // Retrofit builds the implementation from SkillApi's annotations.
        return retrofit.create(SkillApi::class.java)
    }
}
