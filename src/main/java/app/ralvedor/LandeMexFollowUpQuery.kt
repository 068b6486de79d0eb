/*
 * Pairs a required action string with a required text string.
 */
package app.ralvedor

data public class LandeMexFollowUpQuery(
    val action: String,
    val text: String,
)
