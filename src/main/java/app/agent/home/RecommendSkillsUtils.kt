package app.agent.home

/**
 * 优先使用状态中实时组装的推荐技能，状态为空时再回退到缓存
 *
 * @param stateRecommendSkills 实时状态中的推荐技能
 * @param cachedRecommendSkills 缓存的推荐技能提供器
 * @return 优先级更高的推荐技能列表
 */
internal fun pickRecommendSkills(
    stateRecommendSkills: List<Any>,
    cachedRecommendSkills: () -> List<Any>,
): List<Any> = stateRecommendSkills.takeIf { it.isNotEmpty() } ?: cachedRecommendSkills()
