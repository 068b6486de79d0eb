/*
 * Converts between ChatV2MessageDto and ChatV2MessageDtoSurrogate by copying fields one to one.
 * The surrogate has no hasVoteField flag. So toMessage takes that flag as an argument, and
 * toSurrogate drops it, using it only to decide whether vote is carried over. toMessage and
 * toSurrogate only delegate to the matching convert methods.
 */
package app.chat4;

import com.altavik.shared.chatv2.dto.ChatV2MessageDtoSurrogate;
import com.altavik.shared.chatv2.dto.ChatV2VoteDto;

import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonElement;

public abstract class ChatMessageMapper {
    public static final ChatV2MessageDto toMessage(ChatV2MessageDtoSurrogate chatV2MessageDtoSurrogate, boolean hasVoteField) {
        return convertToMessage(chatV2MessageDtoSurrogate, hasVoteField);
    }

    public static final ChatV2MessageDtoSurrogate toSurrogate(ChatV2MessageDto chatV2MessageDto) {
        return convertToSurrogate(chatV2MessageDto);
    }

    /**
     * hasVoteField is stored on the message exactly as given. The surrogate's vote is copied even
     * when hasVoteField is false.
     */
    public static final ChatV2MessageDto convertToMessage(ChatV2MessageDtoSurrogate chatV2MessageDtoSurrogate, boolean hasVoteField) {
        return new ChatV2MessageDto(chatV2MessageDtoSurrogate.getId(), chatV2MessageDtoSurrogate.getSessionId(), chatV2MessageDtoSurrogate.getRole(), chatV2MessageDtoSurrogate.getStatus(), chatV2MessageDtoSurrogate.getCardType(), chatV2MessageDtoSurrogate.getQuestionId(), chatV2MessageDtoSurrogate.getRequestId(), chatV2MessageDtoSurrogate.getContent(), chatV2MessageDtoSurrogate.getMetadata(), chatV2MessageDtoSurrogate.getVote(), chatV2MessageDtoSurrogate.getResponseId(), chatV2MessageDtoSurrogate.getCreatedAt(), hasVoteField);
    }

    public static final ChatV2MessageDtoSurrogate convertToSurrogate(ChatV2MessageDto chatV2MessageDto) {
        String id = chatV2MessageDto.getId();
        String sessionId = chatV2MessageDto.getSessionId();
        String role = chatV2MessageDto.getRole();
        String status = chatV2MessageDto.getStatus();
        String cardType = chatV2MessageDto.getCardType();
        String questionId = chatV2MessageDto.getQuestionId();
        String requestId = chatV2MessageDto.getRequestId();
        JsonElement content = chatV2MessageDto.getContent();
        JsonObject metadata = chatV2MessageDto.getMetadata();
        // When hasVoteField is false the vote becomes null in the surrogate. For example, a
        // surrogate with vote V passed through toMessage(s, false) and then toSurrogate comes back
        // with vote null.
        ChatV2VoteDto vote = chatV2MessageDto.getHasVoteField() ? chatV2MessageDto.getVote() : null;
        String responseId = chatV2MessageDto.getResponseId();
        String createdAt = chatV2MessageDto.getCreatedAt();
        return new ChatV2MessageDtoSurrogate(id, sessionId, role, status, cardType, questionId, requestId, content, metadata, vote, responseId, createdAt);
    }
}
