/*
 * Maps each privacy value to the string used to exchange it and to a display name resource. Lookup
 * by string goes through fromTechnicalValue, and the reverse goes through getTechnicalValue.
 */
package unnamed

import androidx.annotation.StringRes

/**
 * Every type of user privacy value known by this app's user interface.
 */
enum class UserPrivacySettingsValueOption(
        private val technicalValue: String,
        @StringRes val nameResId: Int
) {
    DISPLAY_NAME_ONLY(
            technicalValue = "display_name_only",
            nameResId = 2131952572
    ),
    FIRST_NAME_ONLY(
            technicalValue = "first_name_only",
            nameResId = 2131952781
    ),
    FULL_NAME(
            technicalValue = "full_name",
            nameResId = 2131952863
    ),
    NOBODY(
            technicalValue = "nobody",
            nameResId = 2131953656
    ),
    PEOPLE_I_FOLLOW(
            technicalValue = "people_i_follow",
            nameResId = 2131953818
    ),
    FOLLOWERS_OF_FOLLOWERS(
            technicalValue = "followers_of_followers",
            nameResId = 2131952825
    ),
    EMPLOYEES_OF_MY_CLUB(
            technicalValue = "employees_of_my_club",
            nameResId = 2131952620
    ),
    EVERYONE_OF_MY_CLUB(
            technicalValue = "everyone_of_my_club",
            nameResId = 2131952661

    ),
    /**
     * Parsing never returns this entry, because "everybody" is redirected below; it can only be
     * reached by a direct reference.
     */
    EVERYBODY(
            technicalValue = "everybody",
            nameResId = 2131952659
    ),
    VISIBLE(
            technicalValue = "visible",
            nameResId = 2131954637
    ),
    VISIBLE_FOR_CLUB(
            technicalValue = "visible_for_club",
            nameResId = 2131954636
    ),
    NOT_VISIBLE(
            technicalValue = "not_visible",
            nameResId = 2131953666
    );

    /**
     * For EVERYBODY this still returns "everybody", so parsing that string gives back
     * EVERYONE_OF_MY_CLUB rather than the same entry.
     */
    fun getTechnicalValue(): String {
        return technicalValue
    }

    companion object {

        fun fromTechnicalValue(technicalValue: String): UserPrivacySettingsValueOption? {
            // Linear search needing an exact, case-sensitive match; an unknown string such as
            // "Nobody" leaves value null, and null is returned.
            var value = values().find { it.technicalValue == technicalValue }
            // The remap happens after lookup, so only an exact "everybody" match is changed, and a
            // null result passes through untouched.
            if (value == EVERYBODY) {
                // EVERYBODY is handled as EVERYONE_OF_MY_CLUB.
                value = EVERYONE_OF_MY_CLUB
            }
            return value
        }

    }

}
