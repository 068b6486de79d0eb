/*
 * Turns notebook JSON text into a list of Cell values and drops cells and outputs whose shape it
 * does not recognise. parseCells checks the root and the cells array, then hands each cell to
 * parseCell. Outputs of code cells go through parseOutput and parseDisplayData. Text fields that
 * may be a string or an array of strings are flattened by joinText, and each kind of text is
 * capped by truncate with its own limit.
 */
package app.notebook

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Parses JSON content from Jupyter Notebook (.ipynb) files.
 * Extracts cell sources (markdown/code) and code cell outputs.
 * Supports error outputs (traceback), image display_data (base64), and text truncation.
 */
object IpynbParser {

    /**
     * Lenient parsing accepts loosely formatted JSON, and unknown keys never cause a failure.
     */
    private val json = Json {
        isLenient = true
        ignoreUnknownKeys = true
    }

    /**
     * Matches ANSI escape sequences such as ESC[31m or ESC[0;32m, which colour traceback lines.
     */
    private val ansiPattern = Regex("""\u001b\[[0-9;]*[a-zA-Z]""")

    fun parseCells(jsonText: String): List<Cell> {
        // Any Throwable from parsing is rethrown as IllegalArgumentException with the original as
        // its cause, so callers catch one exception type.
        val root = try {
            json.parseToJsonElement(jsonText)
        } catch (e: Throwable) {
            throw IllegalArgumentException("ipynb JSON parse failed", e)
        }

        val rootObj = root as? JsonObject
            ?: throw IllegalArgumentException("ipynb root is not a JSON object")

        // A missing cells key gives an empty list, but a cells value of any other type is an
        // error.
        val cellsElement = rootObj["cells"] ?: return emptyList()
        val cellsArray = cellsElement as? JsonArray
            ?: throw IllegalArgumentException("ipynb cells is not a JSON array")

        // Cells that parseCell rejects are skipped, and the rest of the notebook still parses.
        return cellsArray.mapNotNull { parseCell(it) }
    }

    private fun parseCell(element: JsonElement): Cell? {
        val obj = element as? JsonObject ?: return null
        // A JSON null cell_type has null content, so the cell is skipped.
        val cellType = obj["cell_type"]?.jsonPrimitive?.contentOrNull ?: return null
        val source = joinText(obj["source"])

        // Raw cells are shown as markdown, and unknown cell types yield null.
        return when (cellType) {
            "markdown", "raw" -> Cell.Markdown(truncate(source, MAX_MARKDOWN_LENGTH))
            "code" -> {
                // A missing, null or non-integer execution count stays null.
                val executionCount = (obj["execution_count"] as? JsonPrimitive)?.intOrNull
                val truncatedSource = truncate(source, MAX_CODE_LENGTH)
                val outputs = (obj["outputs"] as? JsonArray)?.mapNotNull { parseOutput(it) }
                    ?: emptyList()
                Cell.Code(truncatedSource, outputs, executionCount)
            }
            else -> null
        }
    }

    private fun parseOutput(element: JsonElement): OutputItem? {
        val obj = element as? JsonObject ?: return null
        val outputType = obj["output_type"]?.jsonPrimitive?.contentOrNull

        return when (outputType) {
            "stream" -> {
                val text = joinText(obj["text"])
                // Truncate long stream output
                val truncated = truncate(text, MAX_STREAM_OUTPUT_LENGTH)
                // Stream output with no text produces no item.
                if (truncated.isEmpty()) null
                else OutputItem.Stream(truncated)
            }

            "display_data", "execute_result" -> parseDisplayData(obj)
            "error" -> {
                // An error output without a traceback array is dropped.
                val tbArr = obj["traceback"] as? JsonArray ?: return null
                val trace = tbArr
                    .mapNotNull { it.jsonPrimitive.contentOrNull }
                    .joinToString("\n") { stripAnsi(it) }
                    .trim()
                val truncated = truncate(trace, MAX_ERROR_LENGTH)
                if (truncated.isEmpty()) null else OutputItem.Error(truncated)
            }
            else -> null
        }
    }

    private fun parseDisplayData(obj: JsonObject): OutputItem.DisplayData? {
        val data = obj["data"] as? JsonObject ?: return null

        // Check for image data first
        val imageBase64 = (data["image/png"] ?: data["image/jpeg"])?.let { joinText(it) }

        // An image takes precedence over any text in the same output, and PNG is chosen over JPEG
        // when both keys exist.
        if (!imageBase64.isNullOrEmpty()) {
            // Estimate decoded size: base64 encodes 3 bytes as 4 chars
            val decodedSize = (imageBase64.length * 3L) / 4
            // Example: 14,000,000 base64 chars give 10,500,000 bytes, which is above 10,485,760,
            // so the image is flagged too large but its data is still kept.
            val tooLarge = decodedSize > MAX_IMAGE_BYTES
            return OutputItem.DisplayData(
                imageBase64 = imageBase64,
                textFallback = null,
                imageTooLarge = tooLarge,
            )
        }

        // Fall back to text
        val textPlain = (data["text/plain"] ?: data["text/html"])?.let { joinText(it) }
        // Plain text is preferred over HTML, and an output with neither yields null.
        if (textPlain.isNullOrEmpty()) return null

        return OutputItem.DisplayData(
            imageBase64 = null,
            textFallback = truncate(textPlain, MAX_STREAM_OUTPUT_LENGTH),
            imageTooLarge = false,
        )
    }

    /**
     * Array elements are concatenated with no separator, and non-string elements contribute
     * nothing.
     */
    private fun joinText(element: JsonElement?): String {
        return when (element) {
            null -> ""
            is JsonPrimitive -> element.contentOrNull.orEmpty()
            is JsonArray -> element.joinToString(separator = "") { asText(it) }
            else -> ""
        }
    }

    private fun stripAnsi(text: String): String =
        text.replace(ansiPattern, "")

    private fun asText(element: JsonElement): CharSequence =
        (element as? JsonPrimitive)?.contentOrNull.orEmpty()

    private fun truncate(text: String, maxLength: Int): String {
        // Example: 5,003 chars with a limit of 5,000 become the first 5,000 plus "...", so the
        // result can exceed maxLength by the suffix length.
        return if (text.length <= maxLength) text
        else text.substring(0, maxLength) + TRUNCATION_SUFFIX
    }

    private const val MAX_MARKDOWN_LENGTH = 50000
    private const val MAX_CODE_LENGTH = 10000
    private const val MAX_STREAM_OUTPUT_LENGTH = 5000
    private const val MAX_ERROR_LENGTH = 3000
    /**
     * 10 × 1024 × 1024 bytes, compared against the estimated decoded size.
     */
    private const val MAX_IMAGE_BYTES = 10485760L

    private const val TRUNCATION_SUFFIX = "..."
}
