package velrato.android.common.domain.model.gender

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption

/**
 * The genders a user can pick. Male and female always; "other" and "prefer not to say" unless
 * the club switches the additional options off or hides them all.
 */
class GenderRepository(val clubFeatures: ClubFeatures, val userDetails: UserDetails) {

    /** With includeUnknown, UNKNOWN comes last, for forms where the gender may stay unset. */
    fun getGenders(includeUnknown: Boolean): ArrayList<Gender> {
        val genders = arrayListOf(Gender.MALE, Gender.FEMALE)
        if (clubFeatures.isFeatureEnabled(ClubFeatureOption.ADDITIONAL_GENDER_OPTIONS, true) && !clubFeatures.isGenderOptionsHidden()) {
            genders.add(Gender.OTHER)
            genders.add(Gender.PREFER_NOT_TO_SAY)
        }
        if (includeUnknown) {
            genders.add(Gender.UNKNOWN)
        }
        return genders
    }

    fun getGenderOptions(includeUnknown: Boolean): ArrayList<Gender> = getGenders(includeUnknown)
}
