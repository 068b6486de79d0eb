/*
 * Turns the server's list of bound third-party accounts into a fixed list of three rows, one per
 * platform type, in the order 2, 4, 3. A row is marked bound only when the server list has an
 * entry of its type. Its nick and auth ID then come from that entry; otherwise both stay null.
 */
package app.feature.thirdbind

import app.account.ThirdAccountBindItem
import com.altavik.feature.login.repository.ThirdAccountBindInfo

/**
 * 三方平台固定清单 → ThirdAccountBindItem 映射。
 * 三方类型：2=微信 3=QQ 4=微博；未返回的平台视为未绑定。
 */
object ThirdBindMapper {
    data class FixedRow(val type: Int, val name: String, val iconKey: String)

    private val fixedRows = listOf(
        FixedRow(2, "微信账号", "third_bind_weixin"),
        FixedRow(4, "微博账号", "third_bind_weibo"),
        FixedRow(3, "QQ账号", "third_bind_qq")
    )

    fun buildItems(serverItems: List<ThirdAccountBindInfo>): List<ThirdAccountBindItem> {
        /**
         * If two server entries share a type, associateBy keeps the last one.
         */
        val serverByType = serverItems.associateBy { it.type }
        return fixedRows.map { row ->
            val server = serverByType[row.type]
            ThirdAccountBindItem(
                type = row.type,
                name = row.name,
                iconKey = row.iconKey,
                isBind = server != null,
                nick = server?.nickName,
                thirdAuthId = server?.thirdAuthId
            )
        }
    }
}
