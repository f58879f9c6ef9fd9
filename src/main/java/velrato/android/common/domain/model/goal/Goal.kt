package velrato.android.common.domain.model.goal

/**
 * A training goal: one of the default options or a goal of the user's club. selected marks it
 * in a filter; standalone goals are not tied to a program.
 */
data class Goal(
    val id: Long,
    val key: String,
    val name: String,
    val isDefault: Boolean = false,
    val isStandalone: Boolean = false,
    /** Whether the goal is still offered; the club goals and default options read here all are. */
    val isActive: Boolean = true,
) {
    var selected: Boolean = false

    /** The name shown for the goal. */
    val title: String get() = name

    /** The id as the coaching medical info stores it (its mainGoalId). */
    val goalId: String get() = id.toString()
}
