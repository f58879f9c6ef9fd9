package velrato.android.networking.api.response

/** The auth server's answer to a token request. */
data class KeyCloakTokenResponse(
    val access_token: String,
    val token_type: String = "Bearer",
    val expires_in: Long = 0,
    val refresh_token: String? = null,
    val refresh_expires_in: Long = 0,
    val scope: String? = null,
)
