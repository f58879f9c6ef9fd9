package velrato.android.networking.factory

/** Where the v2 access and refresh tokens of the logged-in user are kept. */
interface AuthTokenV2Interactor {
    fun getRefreshToken(): String

    fun getAccessToken(): String

    fun setAccessToken(newAccessToken: String)

    fun setRefreshToken(newRefreshToken: String)
}
