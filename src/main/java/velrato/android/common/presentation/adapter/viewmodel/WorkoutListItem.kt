/*
 * Immutable data for one workout row; every field has a default, so callers can pass any subset by
 * name.
 */
package velrato.android.common.presentation.adapter.viewmodel

data class WorkoutListItem(
    val planDefinitionLocalId: Long = 0,
    val thumbnail: String? = null,
    val name: String? = null,
    val duration: Int = 0,
    val amountOfDays: Int = 0,
    val difficulty: Int? = null,
    val isProOnly: Boolean = false,
    val equipment: List<String>? = null
)
