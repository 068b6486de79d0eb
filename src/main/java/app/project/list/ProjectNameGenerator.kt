/*
 * Builds a default project name: a Chinese prefix plus four digits, or a fixed English name.
 */
package app.project.list

import kotlin.random.Random

object ProjectNameGenerator {
    fun nameFor(
        useChinese: Boolean,
        randomDigits: () -> String = ::randomFourDigits,
    ): String {
        return if (useChinese) {
            "新项目_${randomDigits()}"
        } else {
            "New Project"
        }
    }

    private fun randomFourDigits(): String {
        // Picks 0..9999 and left-pads it with zeros, so 7 becomes "0007".
        return Random.nextInt(0, 10_000).toString().padStart(4, '0')
    }
}
