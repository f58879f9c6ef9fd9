/*
 * Lists the actions offered for a workout day, each paired with the string resource that labels
 * it.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.virtuagym.client.android.R

enum class WorkoutEditorDayMenuOption(val nameResId: Int) {
    DUPLICATE_DAY(nameResId = R.string.workout_editor_day_duplicate_popup_menu_action),
    DELETE_DAY(nameResId = R.string.workout_editor_day_delete_popup_menu_action),
}
