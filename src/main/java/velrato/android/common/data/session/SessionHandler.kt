package velrato.android.common.data.session

/**
 * Ends the user's session on this device; the app's handler clears what the session left
 * behind. The three names are the moments at which the screens call it.
 */
interface SessionHandler {

    suspend operator fun invoke()

    suspend fun logOut() = invoke()

    suspend fun clearSession() = invoke()

    suspend fun refreshSession() = invoke()
}
