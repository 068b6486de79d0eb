package app.session

/**
 * 语音转写结果。
 *
 * - [text]：当前已识别的文本（可能为最终结果，也可能仅是中间结果）。
 * - [isFinal]：`true` 表示这是本次语音输入的最终识别结果；
 *   `false` 表示识别尚在进行中（实时中间结果）。
 */
data class VoiceInputTranscript(
    val text: String,
    val isFinal: Boolean,
)
