/*
 * Describes one selectable language model, printed under the AltavikInputLlmModel name.
 */
package app.chat.input

/**
 * limitOffer is nullable, so it can be unset as well as true or false.
 */
data class LlmModelInput(
    val modelName: String = "",
    val modelKey: String = "",
    val modelIcon: String = "",
    val modelDarkIcon: String = "",
    val description: String = "",
    val limitOffer: Boolean? = null,
    val limitOfferText: String = ""
) {
    override fun toString(): String =
        "AltavikInputLlmModel(modelName=$modelName, modelKey=$modelKey, modelIcon=$modelIcon, " +
            "modelDarkIcon=$modelDarkIcon, description=$description, limitOffer=$limitOffer, " +
            "limitOfferText=$limitOfferText)"
}
