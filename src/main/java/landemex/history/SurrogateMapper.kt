package landemex.history

import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryMessageRowDtoSurrogate

/**
 * Converts between history rows and their surrogate DTOs.
 *
 * The surrogate carries no vote flag, so hasVote comes from the caller. A row built with hasVote
 * false loses its vote on the way back: toSurrogate(toRowState(s, false)) has a null vote even when
 * s had one.
 */
internal fun LandeMexHistoryMessageRowDtoSurrogate.toRowState(hasVote: Boolean): LandeMexHistoryMessageRow =
    LandeMexHistoryMessageRow(
        messageId = id,
        sessionId = sessionId,
        role = role,
        status = status,
        cardType = cardType,
        questionId = questionId,
        requestId = requestId,
        content = content,
        metadata = metadata,
        vote = vote,
        responseId = responseId,
        threadId = threadId,
        createdAt = createdAt,
        hasVoteField = hasVote,
    )

internal fun LandeMexHistoryMessageRow.toSurrogate(): LandeMexHistoryMessageRowDtoSurrogate =
    LandeMexHistoryMessageRowDtoSurrogate(
        // The row's message id becomes the surrogate's id.
        id = messageId,
        sessionId = sessionId,
        role = role,
        status = status,
        cardType = cardType,
        questionId = questionId,
        requestId = requestId,
        content = content,
        metadata = metadata,
        // The vote is only written out when the row carries a vote field.
        vote = vote.takeIf { hasVoteField },
        responseId = responseId,
        threadId = threadId,
        createdAt = createdAt,
    )
