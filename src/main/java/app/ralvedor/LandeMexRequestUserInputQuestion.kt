/*
 * One user input question; only id is required, and options is an untyped list that may be null.
 */
package app.ralvedor

data class LandeMexRequestUserInputQuestion(
    val id: String,
    val header: String?,
    val question: String?,
    val type: String?,
    val inputType: String?,
    val isOther: Boolean?,
    val isSecret: Boolean?,
    val options: List<*>?
)
