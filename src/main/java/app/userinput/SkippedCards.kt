package app.userinput

import app.common.ids.ResourceIds

object SkippedCards {
    fun skippedCard(cardId: String): RequestUserInputOperatedStateUiModel {
        return RequestUserInputOperatedStateUiModel(
            cardId = cardId,
            titleResId = ResourceIds.requestUserInputSkippedTitle,
            bodyLineResIds = listOf(ResourceIds.requestUserInputSkippedBody),
            kind = RequestUserInputCardStatus.Skipped
        )
    }
}
