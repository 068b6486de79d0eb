/*
 * Turns a loosely typed JSON object into a ChatV2SoftInterceptInfo, and encodes such a value back
 * to a JSON string. parse takes the status from an integer or numeric string, falling back to a
 * boolean flag. It fills each text field from the first non-blank value among three key spellings.
 * The helpers read the JsonObject tree directly and keep no state.
 */
package app.dramevo

import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

internal class InterceptInfoParser {
    /**
     * Used only by serialize; parse walks the JsonObject itself.
     */
    private val client =
        Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
        }

    /**
     * Null input gives null. Status examples: {"status":"2"} gives 2, {"effective":"false"} gives
     * 0, and {"status":"x"} with no effective key gives -1.
     */
    fun parse(info: JsonObject?): ChatV2SoftInterceptInfo? =
        info?.let {
            ChatV2SoftInterceptInfo(
                // Falls back to the "effective" flag, then to -1.
                status =
                    parseInteger(it, "status")
                        ?: when (parseBoolean(it, "effective")) {
                            true -> 1
                            false -> 0
                            null -> -1
                        },
                cardTrialButtonText =
                    firstNonBlank(it, "card_trial_button_text", "cardTrialButtonText", "chat_soft_interception_artifact_button_1"),
                cardSubscribeButtonText =
                    firstNonBlank(it, "card_subscribe_button_text", "cardSubscribeButtonText", "chat_soft_interception_artifact_button_2"),
                cardTipsText =
                    firstNonBlank(it, "card_tips_text", "cardTipsText", "chat_soft_interception_card_context"),
                cardLockerText =
                    firstNonBlank(it, "card_locker_text", "cardLockerText", "chat_soft_interception_artifact_locker"),
                detailTrialButtonText =
                    firstNonBlank(it, "detail_trial_button_text", "detailTrialButtonText", "artifact_soft_interception_CTA_button_1"),
                detailSubscribeButtonText =
                    firstNonBlank(it, "detail_subscribe_button_text", "detailSubscribeButtonText", "artifact_soft_interception_CTA_button_2"),
                detailTrialTipsText =
                    firstNonBlank(it, "detail_trial_tips_text", "detailTrialTipsText", "artifact_soft_interception_CTA_tips_text_1"),
                detailSubscribeTipsText =
                    firstNonBlank(it, "detail_subscribe_tips_text", "detailSubscribeTipsText", "artifact_soft_interception_CTA_tips_text_2"),
                detailTrialTitleText =
                    firstNonBlank(it, "detail_trial_title_text", "detailTrialTitleText", "artifact_soft_interception_CTA_title_1"),
                detailSubscribeTitleText =
                    firstNonBlank(it, "detail_subscribe_title_text", "detailSubscribeTitleText", "artifact_soft_interception_CTA_title_2"),
            )
        }

    /**
     * Null stays null; otherwise encodes with the class's generated serializer.
     */
    fun serialize(info: ChatV2SoftInterceptInfo?): String? =
        info?.let { client.encodeToString(ChatV2SoftInterceptInfo.serializer(), it) }

    /**
     * Both 5 and "5" give 5. A missing key, an object, an array, JSON null, a fraction like 2.5 or
     * a value beyond Int range gives null.
     */
    fun parseInteger(
        obj: JsonObject,
        name: String,
    ): Int? =
        obj[name]
            ?.let { it as? JsonPrimitive }
            ?.let { primitive ->
                primitive.intOrNull ?: primitive.contentOrNull?.toIntOrNull()
            }

    /**
     * Only true or false parse, bare or quoted; text such as "1" gives null, so parse reports
     * status -1 when there is also no integer status.
     */
    fun parseBoolean(
        obj: JsonObject,
        name: String,
    ): Boolean? =
        obj[name]
            ?.let { it as? JsonPrimitive }
            ?.let { primitive ->
                primitive.booleanOrNull ?: primitive.contentOrNull?.toBooleanStrictOrNull()
            }

    /**
     * Keys are tried in argument order, so snake_case beats camelCase, which beats the third
     * spelling. Blank or null values are skipped, and no match gives an empty string. A key
     * holding an object or array makes jsonPrimitive throw.
     */
    fun firstNonBlank(
        obj: JsonObject,
        vararg names: String,
    ): String =
        names
            .firstNotNullOfOrNull { name ->
                obj[name]
                    ?.jsonPrimitive
                    ?.contentOrNull
                    ?.takeIf { it.isNotBlank() }
            }.orEmpty()
}
