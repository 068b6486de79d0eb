/*
 * Contract for an object holding a chat session list and a resource list, each with a setter and a
 * getter, plus refresh and clear operations whose effects the implementers define.
 */
package app.project.list;

import com.cybetor.core.models.resource.ResourceList;
import com.altavik.shared.chatv2.domain.ChatV2SessionListResponse;

public interface SessionListCallback {
    void setSessionList(ChatV2SessionListResponse chatV2SessionListResponse);
    ChatV2SessionListResponse getSessionList();
    void refresh();
    void setResources(ResourceList resourceList);
    ResourceList getResources();
    void clear();
}
