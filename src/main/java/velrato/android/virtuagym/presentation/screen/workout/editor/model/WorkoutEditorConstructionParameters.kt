package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import java.io.Serializable

/**
 * What the workout editor is opened with (and hands back as its result): the workout (plan
 * definition) to edit, the day it starts on, and the difficulty and goal it was created with.
 */
data class WorkoutEditorConstructionParameters(
    val workoutId: Long,
    val timestampValue: Long,
    val difficulty: Difficulty? = null,
    // Goal is not Serializable; the editor reads only the workout and the day.
    @Transient val goal: Goal? = null,
) : Serializable {
    /** The workout is a plan definition: the editor's code reads its id under this name. */
    val planDefinitionId: Long get() = workoutId
}
