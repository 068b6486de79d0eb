/*
 * Compares old and new chat event lists by stable key. It reports whether they differ, a running
 * change count, and how many items were prepended before the old list. diffItems does the
 * comparison, then findAppendOffset locates the old list inside the new one.
 */
package app.projectdetail2

import com.altavik.feature.project_detail.chatv2.ChatEvents

/**
 * 消息列表差分器。
 *
 * 接收旧/新事件列表，使用稳定键标识每个事件。
 */
class FeedDiffer {

    /**
     * Grows by one on each diffItems call whose key lists differ and is never reset.
     */
    private var changeCount: Long = 0L

    /**
     * 基于稳定键的列表差分。
     *
     * 返回值结构：
     *   - appendOffset: 旧列表在新列表中的起始偏移（前部新增项数量）
     *   - changeCount: 变更批次计数
     *   - isChanged: 是否存在实质变化
     */
    fun diffItems(
        oldItems: List<ChatEvents>,
        newItems: List<ChatEvents>,
    ): ProjectDetailListMutation {
        val oldKeys = oldItems.map { it.stableKey() }
        val newKeys = newItems.map { it.stableKey() }

        val isSame = oldKeys == newKeys
        val isChanged = !isSame
        if (isChanged) {
            changeCount += 1
        }

        // 计算偏移：仅当旧列表完整出现在新列表该偏移之后时
        val appendOffset = findAppendOffset(oldKeys, newKeys)

        return ProjectDetailListMutation(
            appendOffset,
            changeCount,
            isChanged,
        )
    }

    /**
     * 查找新列表中位于旧列表之前新增的项数。
     * 新列表自该偏移起以旧列表为前缀时返回偏移；
     * 否则或长度未增长时，保守返回 0（等价于全量重绘）。
     */
    private fun findAppendOffset(
        oldKeys: List<Any>,
        newKeys: List<Any>,
    ): Int {
        if (oldKeys.isEmpty() || newKeys.size <= oldKeys.size) {
            return 0
        }
        // indexOf finds the first match, and both -1 and 0 give 0. Example: old [a,b] and new
        // [x,y,a,b,c] give offset 2 and tail [a,b,c], which starts with [a,b], so 2 is returned.
        val offset = newKeys.indexOf(oldKeys.first())
        if (offset <= 0) {
            return 0
        }
        val newTail = newKeys.drop(offset)
        return if (isPrefixOf(newTail, oldKeys)) offset else 0
    }

    private fun isPrefixOf(items: List<Any>, prefix: List<Any>): Boolean {
        if (items.size < prefix.size) {
            return false
        }
        for (index in prefix.indices) {
            if (items[index] != prefix[index]) {
                return false
            }
        }
        return true
    }
}
