/*
 * Declares inject, which the activity base calls on its generated component.
 */
package app.chat.inject;

import com.altavik.feature.project_detail.chatv1.ChatV1CompatActivity;

public interface ChatV1Injector {

   void inject(ChatV1CompatActivity activity);
}
