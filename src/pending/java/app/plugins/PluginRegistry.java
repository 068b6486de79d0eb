package app.plugins;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 插件注册表
 *
 */
public abstract class PluginRegistry {

    /**
     * 获取所有插件
     *
     * @return 插件列表
     */
    public static final List<ChatPlugin> getPlugins() {

        // 列表
        return CollectionsKt.listOf(new ChatPlugin[]{
                ScheduleCardDecorator.INSTANCE,
                ArtifactCardDecorator.INSTANCE
        });

    }

}
