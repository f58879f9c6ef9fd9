package velrato.android.networking.api.auth

/** The email (or user name) and password that a user signs in with; either may be unknown. */
data class UserCredentials(val username: String?, val password: String?)
