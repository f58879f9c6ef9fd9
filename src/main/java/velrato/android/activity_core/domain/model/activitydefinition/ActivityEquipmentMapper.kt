package velrato.android.activity_core.domain.model.activitydefinition

import javax.inject.Inject

/**
 * Pairs the equipment keys of a definition (comma-separated) with its equipment names
 * (comma-and-space separated), by position; a key without a name is shown by its key.
 */
class ActivityEquipmentMapper @Inject constructor() {

    fun mapEquipment(keys: String?, names: String?): List<ActivityEquipment> {
        val keyList = keys.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val nameList = names.orEmpty().split(", ").map { it.trim() }
        return keyList.mapIndexed { index, key ->
            ActivityEquipment(key, nameList.getOrNull(index)?.takeIf { it.isNotEmpty() } ?: key)
        }
    }

    fun map(names: String, keys: String): List<ActivityEquipment> = mapEquipment(keys, names)

    fun mapToEquipmentItem(keys: String?, names: String?): List<ActivityEquipment> = mapEquipment(keys, names)
}
