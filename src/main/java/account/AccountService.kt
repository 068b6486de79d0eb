package account

/** Router service: the signed-in user, or null when nobody is signed in. */
interface AccountService {
    fun currentUser(): User?

    interface User {
        val userId: String
        val isFreeTier: Boolean
    }
}
