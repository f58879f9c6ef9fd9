package velrato.android.ui.activity.domain.model.equipmentfilter

import android.content.Context
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper

/**
 * Where the equipment of a cursor's rows is: the column of the comma-separated equipment keys and
 * the one of their names, with the mapper that turns the pair into equipment items.
 */
class MapCursorToEquipmentItems(
    val context: Context,
    val keyColumnName: String,
    val nameColumnName: String
) {
    val mapper = ActivityEquipmentMapper()
}
