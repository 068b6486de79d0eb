package app.chat3;

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint;

import java.util.List;

/**
 * Lists are raw types, so element types are fixed only by implementations.
 */
public interface ChatReconnectState
{
   ChatV2HistoryCursor getSessionState();

   List getMessages();

   List getPendingEvents();

   boolean isReconnecting();

   ChatV2ReconnectCheckpoint getCheckpoint();
}
