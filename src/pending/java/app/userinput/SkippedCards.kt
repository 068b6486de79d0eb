package app.userinput

import app.common.ids.ResourceIds

object SkippedCards {
    fun skippedCard(cardId: String): RequestUserInputOperatedStateUiModel {
        return RequestUserInputOperatedStateUiModel(
            cardId = cardId,
            title = ResourceIds.requestUserInputSkippedTitle,
            body = listOf(ResourceIds.requestUserInputSkippedBody),
            cardStatus = RequestUserInputCardStatus.Skipped
        )
    }
}
