package velrato.android.virtuagym.presentation.screen.workout.editor.model

/** The editor's presenter and retrieval name the activity item so; it is [WorkoutEditorActivityItem]. */
typealias WorkoutEditorActivityListItem = WorkoutEditorActivityItem
