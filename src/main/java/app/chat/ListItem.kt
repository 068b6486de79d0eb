package app.chat

/**
 * 公共列表项数据。
 */
class ListItem(
    val id: String,                  // 主键
    val presenter: suspend () -> Boolean,
    val subtitle: String? = null,    // 副标题
    val position: Int = 0,           // 列表位置
    val selected: Boolean = false,   // 是否为当前选中项
    val enabled: Boolean = true,     // 是否可点击
    val pinned: Boolean = false,     // 是否置顶
    val timestamp: Long? = null,
    val tag: String? = null,
    val allowDuplicates: Boolean = false
)
