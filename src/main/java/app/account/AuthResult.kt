/*
 * Sealed set of five outcomes; a when over AuthResult can cover all of them without an else.
 */
package app.account

sealed class AuthResult {
    data class Success(val data: Any?) : AuthResult()
    data class Failure(val message: String? = null) : AuthResult()
    data class AuthFailure(val appName: String, val message: String?) : AuthResult()
    /**
     * NotInstalled and Unsupported carry only an Int type code.
     */
    data class NotInstalled(val type: Int) : AuthResult()
    data class Unsupported(val type: Int) : AuthResult()
}
