/*
 * Entry point that MultiImageDetailBaseActivity casts its generated component to, for injecting
 * its activity.
 */
package app.multiimage;

import com.altavik.shared.artifact.design.ChatV2MultiImageDetailActivity;

public interface MultiImageDetailInjector {
    void injectDetail(ChatV2MultiImageDetailActivity receiver);
}
