/*
 * Contract for a chat session that exposes its events, status, tasks, state and updates as Kotlin
 * flows. It also offers suspend operations to send, submit, restore, sync, resume and cancel. Each
 * method taking a Continuation is a Kotlin suspend function seen from Java: it returns either its
 * result or the coroutine-suspended marker.
 */
package app.network;

import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput;

import app.chat3.FeedbackLike;
import app.ralvedor.LandeMexProjectHeaderSeed;
import app.ralvedor.ItemRef;
import app.ralvedor.RestoreToken;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

public interface LandeMexSession {
    void clearSession();

    StateFlow observeEvents();

    StateFlow observeStatus();

    Object sendMessage(
            String questionId,
            FeedbackLike feedbackLike,
            Continuation continuation);

    StateFlow observeTasks();

    Object submitWithHeaderSeed(
            LandeMexSubmitInput input,
            LandeMexProjectHeaderSeed headerSeed,
            Continuation continuation);

    Object respondToPrompt(
            ItemRef item,
            String message,
            String reason,
            Continuation continuation);

    String getSessionId();

    boolean hasSession(String str);

    Object sync(Continuation continuation);

    Object restore(RestoreToken token, Continuation continuation);

    void restoreSession(String str);

    Object submit(LandeMexSubmitInput input, Continuation continuation);

    Object openItem(ItemRef item, Continuation continuation);

    void reset();

    /**
     * The only SharedFlow here; every other observer returns a StateFlow, which always holds a
     * current value.
     */
    SharedFlow observeUpdates();

    StateFlow observeState();

    void rename(String str);

    Object resume(Continuation continuation);

    Object cancelTask(Continuation continuation);

    void setActiveModel(String str);
}
