/*
 * One choice offered for user input; label and description may both be null.
 */
package app.ralvedor

data class LandeMexRequestUserInputOption(
    val label: String?,
    val description: String?
)
