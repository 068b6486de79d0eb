/*
 * Immutable row pairing an Int type code with its bind state; nick and thirdAuthId are nullable.
 */
package app.account

data class ThirdAccountBindItem(
    val type: Int,
    val name: String,
    val iconKey: String,
    val isBind: Boolean,
    val nick: String?,
    val thirdAuthId: Int?
)
