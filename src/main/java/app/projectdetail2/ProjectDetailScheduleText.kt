/*
 * Holds the two display strings for a schedule: first run and frequency.
 */
package app.projectdetail2

data class ProjectDetailScheduleText(
    val firstRunText: String,
    val frequencyText: String,
)
