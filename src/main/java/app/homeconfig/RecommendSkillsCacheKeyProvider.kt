/*
 * Builds the recommend-skills cache key by adding the current environment's suffix to a fixed
 * versioned prefix, resolved again on every call.
 */
package app.homeconfig

import app.env.EnvironmentResolver

/**
 * 缓存 key 提供器。
 */
class RecommendSkillsCacheKeyProvider(
    private val environmentResolver: EnvironmentResolver,
) : CacheKeyProvider {
    override fun key(): String {
        return "home_config_recommend_skills.v1.cn.${environmentResolver.env.toSuffix()}"
    }

    companion object
}
