package velrato.android.common.data.session

/** How the user signed in; stored in the prefs as "basic" or "oauth". */
enum class AuthType(private val value: String) {
    AUTH_TYPE_BASIC_AUTH("basic"),
    AUTH_TYPE_VG_OAUTH("oauth");

    override fun toString(): String = value
}
