package velrato.android.virtuagym.presentation.screen.workout.filter.model

/** A piece of equipment that the workouts use, as the workout browser's equipment filter lists it. */
data class WorkoutFilterEquipmentItem(val key: String, val name: String)
