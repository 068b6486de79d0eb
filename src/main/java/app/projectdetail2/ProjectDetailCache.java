package app.projectdetail2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altavik.feature.project_detail.chatv2.ProjectDetailProjectCacheSnapshot;

/**
 * 缓存仓库。
 */
public interface ProjectDetailCache {
    /**
     * 获取缓存快照。
     */
    @Nullable
    public ProjectDetailProjectCacheSnapshot getCachedSnapshot(@NonNull String projectUid);

    /**
     * 写入缓存快照。
     */
    public void putCachedSnapshot(@NonNull ProjectDetailProjectCacheSnapshot snapshot);

    /**
     * 移除缓存快照。
     */
    public void removeCachedSnapshot(@NonNull String projectUid);

    /**
     * 构建缓存快照。Null when no account is signed in.
     */
    @Nullable
    public ProjectDetailProjectCacheSnapshot createSnapshot(@NonNull String sessionId,
                                                            @NonNull String projectId,
                                                            @NonNull String title,
                                                            @NonNull String officeId,
                                                            @Nullable Integer recentTaskMode,
                                                            @Nullable String recentTaskLlm,
                                                            boolean injectDisabled);
}
