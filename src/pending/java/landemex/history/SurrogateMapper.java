package landemex.history;

import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryMessageRowDtoSurrogate;
import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryVoteDto;

import app.markdown.ast.f0_2;

/**
 * Converts between history rows and their surrogate DTOs. Both constructors take many String
 * arguments by position, so swapping two of them still compiles; keep each argument matched to its
 * getter.
 */
public abstract class SurrogateMapper {
    public static final LandeMexHistoryMessageRow toRowState(
            LandeMexHistoryMessageRowDtoSurrogate surrogate,
            boolean hasVote) {
        return buildRowState(surrogate, hasVote);
    }

    public static final LandeMexHistoryMessageRowDtoSurrogate toSurrogate(LandeMexHistoryMessageRow row) {
        return buildSurrogate(row);
    }

    /**
     * The surrogate carries no vote flag, so hasVote comes from the caller. A row built with
     * hasVote false loses its vote on the way back: toSurrogate(toRowState(s, false)) has a null
     * vote even when s had one.
     */
    public static final LandeMexHistoryMessageRow buildRowState(
            LandeMexHistoryMessageRowDtoSurrogate surrogate,
            boolean hasVote) {
        return new LandeMexHistoryMessageRow(
                surrogate.getId(),
                surrogate.getSessionId(),
                surrogate.getRole(),
                surrogate.getStatus(),
                surrogate.getCardType(),
                surrogate.getQuestionId(),
                surrogate.getRequestId(),
                surrogate.getContent(),
                surrogate.getMetadata(),
                surrogate.getVote(),
                surrogate.getResponseId(),
                surrogate.getThreadId(),
                surrogate.getCreatedAt(),
                hasVote);
    }

    public static final LandeMexHistoryMessageRowDtoSurrogate buildSurrogate(LandeMexHistoryMessageRow row) {
        // The row's message id becomes the surrogate's id.
        String id = row.getMessageId();
        String sessionId = row.getSessionId();
        String role = row.getRole();
        String status = row.getStatus();
        String cardType = row.getCardType();
        String questionId = row.getQuestionId();
        String requestId = row.getRequestId();
        oy.j_2 content = row.getContent();
        f0_2 metadata = row.getMetadata();
        LandeMexHistoryVoteDto vote = row.getVote();
        // The vote is only written out when the row carries a vote field.
        if (!row.getHasVoteField()) {
            vote = null;
        }
        String responseId = row.getResponseId();
        String threadId = row.getThreadId();
        String createdAt = row.getCreatedAt();
        return new LandeMexHistoryMessageRowDtoSurrogate(
                id,
                sessionId,
                role,
                status,
                cardType,
                questionId,
                requestId,
                content,
                metadata,
                vote,
                responseId,
                threadId,
                createdAt);
    }
}
