/*
 * Builds like requests and turns vote DTOs into FeedbackLike states.
 */
package app.chatv2.params

import app.chat3.FeedbackLike
import com.altavik.shared.chatv2.dto.ChatV2LikeRequestDto
import com.altavik.shared.chatv2.dto.ChatV2LikeResponseDto
import com.altavik.shared.chatv2.dto.ChatV2VoteDto

/**
 * Helpers for ChatV2 like API mapping.
 */
fun buildLikeRequest(questionId: String, opType: Int): ChatV2LikeRequestDto {
    // The question id is sent as the request's question_id.
    return ChatV2LikeRequestDto(
        questionId = questionId,
        opType = opType,
    )
}

/**
 * Delegates to the nullable vote mapper, so a missing vote yields None.
 */
fun ChatV2LikeResponseDto.toLikeState(): FeedbackLike {
    return vote.toVoteState()
}

fun ChatV2VoteDto?.toVoteState(): FeedbackLike {
    // A null vote or null status both give None.
    val statusCode = this?.status ?: return FeedbackLike.None
    // Only status 1 counts; e.g. status 0 with opType 1 still gives None.
    if (statusCode != 1) {
        return FeedbackLike.None
    }
    // opType 1 maps to Liked and 2 to Disliked.
    return when (this.opType) {
        1 -> FeedbackLike.Liked
        2 -> FeedbackLike.Disliked
        else -> FeedbackLike.None
    }
}
