package velrato.android.common.domain.prefs

import velrato.android.common.domain.model.club.Club

/** Writes the club that the user acts in to the prefs, where branding, features and screens read it. */
interface IClubPrefsDataMapper {

    fun mapToPrefs(club: Club)
}
