/*
 * Supplies ChatV2 timeline pieces: a shared render context, the prompt text of poster messages,
 * and display info for a model id. The public getters getPromptText and resolveModelOption
 * delegate to extractPromptText and lookupModelOption. Prompt extraction classifies a message's
 * content with ArtifactClassifier and reads a poster prompt only for the Poster kind. Model lookup
 * fetches HomeConfigRepository through TheRouter and wraps the found option's name after passing
 * it through trimToNull.
 */
package app.projectdetail.feed;

import com.cybetor.core.models.model_selector.ModelSelectorOption;
import com.altavik.feature.project_detail.chatv2.ChatEvents;
import com.therouter.TheRouter;

import app.artifact9.ArtifactTextUtils;
import app.artifact9.PosterLoadingModelDisplayInfo;
import app.chat.artifact.ArtifactClassifier;
import app.chat.artifact.ArtifactKind;
import app.home.config.HomeConfigRepository;
import app.timeline.ChatRequestConfig;
import app.timeline.InteractionPolicy;
import app.timeline.ProjectDetailTimelineRenderContext;
import app.timeline.ProtocolFamily;

/**
 * Helper functions for ChatV2 timeline integration
 */
public abstract class ChatV2Helper {

    /**
     * Built once when the class loads and returned by getChatV2Config, so every caller gets this
     * same instance.
     */
    public static final ProjectDetailTimelineRenderContext chatV2Config =
            new ProjectDetailTimelineRenderContext(ProtocolFamily.CHAT_V2, InteractionPolicy.ENABLED,
                    ChatRequestConfig.ENABLED);

    /**
     * Configuration for ChatV2 protocol
     */
    public static final ProjectDetailTimelineRenderContext getChatV2Config() {
        return chatV2Config;
    }

    /**
     * Resolve a model ID to display info, or null if it is unavailable.
     */
    public static final PosterLoadingModelDisplayInfo resolveModelOption(String modelId) {
        // Any failure or missing option in lookupModelOption surfaces here as null.
        return lookupModelOption(modelId);
    }

    public static final String getPromptText(ChatEvents event) {
        return extractPromptText(event);
    }

    /**
     * Returns the prompt text of a poster message; null for other events, other artifact kinds
     * and blank text.
     */
    public static final String extractPromptText(ChatEvents event) {
        ChatEvents.Message message;
        // An event that is not a Message leaves message null, so the method returns null right
        // away.
        if (event instanceof ChatEvents.Message) {
            message = (ChatEvents.Message) event;
        } else {
            message = null;
        }
        if (message == null) {
            return null;
        }
        ArtifactKind kind = ArtifactClassifier.INSTANCE.classify(message.getContent());
        String text;
        // Every kind other than Poster takes the default branch and gets an empty string, which
        // then goes through the same check as extracted text.
        switch (kind) {
            case Poster:
                text = ArtifactTextUtils.extractPosterPrompt(message.getContent());
                break;
            default:
                text = "";
                break;
        }
        // The text is returned only when vx.h0_2.m0 is false for it; otherwise the result is null.
        if (!vx.h0_2.m0(text)) {
            return text;
        }
        return null;
    }

    public static final PosterLoadingModelDisplayInfo lookupModelOption(String modelId) {
        try {
            HomeConfigRepository repository = TheRouter.get(HomeConfigRepository.class);
            ModelSelectorOption option;
            // A null repository or no matching option gives null; the model name passes through
            // trimToNull, so the display info may hold a null name.
            if (repository != null && (option = repository.findModelOption(modelId)) != null) {
                return new PosterLoadingModelDisplayInfo(trimToNull(option.getModelName()));
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public static final String trimToNull(String value) {
        if (value != null) {
            String trimmed = vx.h0_2.k1(value).toString();
            // Returns the k1 result as a string only when it has at least one character; null
            // input and zero-length results both give null.
            if (trimmed.length() > 0) {
                return trimmed;
            }
        }
        return null;
    }
}
