/*
 * Distinguishes rep-counted from timed sets, with a numeric id for lookup and the unit suffix
 * shown after the value.
 */
package velrato.android.activity_core.domain.model.activity.set

enum class SetType(val id: Int, val unit: String) {
    REPS(0, "x"),
    SECONDS(1, "s");

    companion object {
        fun fromId(id: Int): SetType {
            values().forEach { setType ->
                if (setType.id == id) {
                    return setType
                }
            }

            // Any id other than 0 or 1 throws.
            throw IllegalArgumentException("Unknown set type for id : $id")
        }
    }
}
