package velrato.android.activity_core.domain.model.activitydefinition

/**
 * The definition of an Activity can either be Cardio or Strength based
 */
enum class Type(val id: Int) {
    CARDIO(0),
    STRENGTH(1);

    companion object {
        /**
         * Linear scan over the two values; any id other than 0 or 1 throws rather than falling
         * back to a default.
         */
        fun fromId(id: Int): Type {
            Type.values().forEach {
                if (it.id == id) {
                    return it
                }
            }
            throw UnknownActivityDefinitionType("ActivityDefinition unknown type : $id")
        }
    }

    /**
     * A checked-style Exception, so callers of fromId must expect it for ids from stored or remote
     * data.
     */
    class UnknownActivityDefinitionType(s: String) : Exception(s)
}
