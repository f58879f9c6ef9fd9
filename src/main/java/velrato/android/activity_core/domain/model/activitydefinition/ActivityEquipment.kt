package velrato.android.activity_core.domain.model.activitydefinition

/**
 * One piece of equipment an exercise uses: its key (which also names its image) and its name as
 * shown. Equal by value, so a set of them keeps each once.
 */
data class ActivityEquipment(
    val key: String,
    val name: String,
) {
    /** The name of the equipment's image: its key. */
    val image: String get() = key
}
