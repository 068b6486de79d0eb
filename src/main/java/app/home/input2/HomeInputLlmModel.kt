/*
 * Describes one selectable language model with its key, icons, description and limited-offer text.
 */
package app.home.input2

import java.io.Serializable

data class HomeInputLlmModel(
    val modelName: String,
    val modelKey: String,
    val modelIcon: String,
    val modelDarkIcon: String,
    val description: String,
    val limitOffer: Boolean?,
    val limitOfferText: String
) : Serializable {
    companion object
}
