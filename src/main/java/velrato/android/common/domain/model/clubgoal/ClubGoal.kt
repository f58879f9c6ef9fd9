package velrato.android.common.domain.model.clubgoal

/**
 * A goal that a club offers its members: [key] is its technical value, [isDefault] marks the
 * club's own default goal, and [sortOrder] places it in the list.
 */
data class ClubGoal(
    val id: Long,
    val clubId: Long?,
    val key: String,
    val name: String,
    val isDefault: Boolean,
    val sortOrder: Int,
)
