package skill.list

/** 技能市场分类标签：[key] 是后端 `tagStats.key`；第一项“全部”的 key 为 null */
data class SkillCategoryTab(val title: String, val key: String?, val count: Int? = null)
