package app.message;

import com.altavik.feature.message.MessageListActivity;

/**
 * Hilt injector for {@link MessageListActivity}.
 */
public interface MessageListInjector {
    /**
     * The generated component is cast to this type in MessageListBaseActivity.inject().
     */
    void injectMessageList(MessageListActivity activity);
}
