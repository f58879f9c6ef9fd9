package velrato.android.common.domain.model.usercompact

/**
 * A user in short form, as lists of users (followers, likers, group members) show them.
 * [hasVelratoBadge] marks the platform's own staff.
 */
data class UserCompact(
    val id: Int,
    val name: String,
    val avatarUrl: String,
    val hasVelratoBadge: Boolean,
    val isOnline: Boolean = false,
) {
    val displayName: String get() = name
}
