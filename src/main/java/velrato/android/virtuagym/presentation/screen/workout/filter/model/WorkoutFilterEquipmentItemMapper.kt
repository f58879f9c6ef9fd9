package velrato.android.virtuagym.presentation.screen.workout.filter.model

import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import javax.inject.Inject

/** Maps the workouts' equipment to the items of the equipment filter, none selected. */
class WorkoutFilterEquipmentItemMapper @Inject constructor() {

    fun mapToFilterEquipmentItem(item: WorkoutFilterEquipmentItem) = FilterEquipmentItem(item.key, item.name, false)
}
