/*
 * Gives access to a shared AuthService instance.
 */
package app.auth2

interface AuthProvider {

    val authService: AuthService
}
