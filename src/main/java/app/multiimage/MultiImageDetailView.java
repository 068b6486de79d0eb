/*
 * Contract for the multi-image detail screen: it exposes launch arguments, says whether image
 * instructions may be sent, reacts to picks, selections and dismissal, and delivers a result.
 */
package app.multiimage;

import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs;
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult;
import com.cybetor.core.models.chat.ChatV2MultiImageItem;

public interface MultiImageDetailView {
    void deliverResult(ChatV2MultiImageDetailResult result);

    ChatV2MultiImageDetailArgs getArgs();

    boolean canSendImageInstruction();

    void onDismissRequested();

    void onItemPicked(ChatV2MultiImageItem item);

    void onItemSelected(ChatV2MultiImageItem item);
}
