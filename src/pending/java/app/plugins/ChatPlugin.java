package app.plugins;

import com.altavik.feature.project_detail.chatv2.ChatEvents;

/**
 * 聊天消息装饰器接口
 *
 */
public interface ChatPlugin {

    /**
     * 判断该装饰器是否接受当前请求
     *
     * @param request 数据请求
     * @return 是/否
     */
    boolean accepts(DecorationRequest request);

    /**
     * 处理该请求
     *
     * @param request 数据请求
     * @param context 消息上下文
     * @return 消息
     */
    ChatEvents handle(DecorationRequest request, DecorationContext context);

}
