package app.chat.pptoutline;

import com.altavik.feature.project_detail.chatv2.outline.ChatV2PptOutlineDetailActivity;

/**
 * Contract for injecting dependencies into a ChatV2PptOutlineDetailActivity instance.
 */
public interface PptOutlineInjector {
    void injectPptOutlineDetailActivity(ChatV2PptOutlineDetailActivity activity);
}
