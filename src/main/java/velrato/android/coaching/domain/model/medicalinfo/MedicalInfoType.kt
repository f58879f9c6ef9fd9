package velrato.android.coaching.domain.model.medicalinfo

/**
 * The kinds of intake and medical information a coach keeps for a client; technicalValue is what
 * the type column and the API hold.
 */
enum class MedicalInfoType(val technicalValue: String) {
    MAIN_GOAL("main_goal"),
    MAIN_GOAL_EXTRA_INFO("main_goal_extra_info"),
    MANDATORY_INTAKE("mandatory_intake"),
    INJURY("injury"),
    INJURY_DESCRIPTION("injury_description"),
    CHRONIC_DISEASE("chronic_disease"),
    CHRONIC_DISEASE_DESCRIPTION("chronic_disease_description"),
    EMERGENCY_CONTACT("emergency_contact"),
    EMERGENCY_CONTACT_PHONE("emergency_contact_phone");

    companion object {
        /** Null for a value that no type has. */
        fun fromTechnicalValue(value: String?): MedicalInfoType? = entries.firstOrNull { it.technicalValue == value }
    }
}
